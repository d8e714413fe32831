/*
 * Feeds item_hot rows of a RecyclerView from maps holding "title" and "imgurl", loading the image
 * with Glide. Views are found in onCreateViewHolder and stored on an otherwise empty ViewHolder,
 * and the inflater is built once from the activity. Row clicks are passed on by position to the
 * OnItemClickLitener set by the host.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {

    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private Activity activity;

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Swaps the list reference and redraws; getItemCount then reads the new size.
     */
    public void refreshData(List<Map<String, Object>> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HotAdapter(Activity activity, List<Map<String, Object>> mDatas) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iteme_theme;
        ImageView cover_img;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it there.
        View view = mInflater.inflate(R.layout.item_hot, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // The fields are filled here, not in the ViewHolder constructor, and onBindViewHolder
        // relies on both being set.
        holder.iteme_theme = (TextView) view.findViewById(R.id.iteme_theme);
        holder.cover_img = (ImageView) view.findViewById(R.id.cover_bg);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mDatas != null && mDatas.size() > 0) {
            // Concatenating with "" shows a missing title as "null".
            holder.iteme_theme.setText(mDatas.get(position).get("title") + "");
            Glide.with(activity).load(mDatas.get(position).get("imgurl") + "")
                    .into(holder.cover_img);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setOnItemClickLitener to have been called before any row is tapped,
                // since the listener is invoked directly.
                mOnItemClickLitener.onItemClick(position);
            }
        });
    }
}
