/*
 * Shows recommended users in a RecyclerView, one item_recommend row per map in mDatas, with a
 * gender icon, label, nickname and an avatar loaded by Glide. onCreateViewHolder inflates a row
 * and caches its four views in the ViewHolder, and onBindViewHolder fills them from the map at
 * that position. refreshData swaps the whole list and rebinds every row. A callback registered
 * through setOnItemBottomClickLitener is attached only to rows bound after it is set.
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

public class RecommendBottomAdapter extends RecyclerView.Adapter<RecommendBottomAdapter.ViewHolder> {
    private OnItemBottomClickLitener mOnItemClickLitener;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Each map is read by the keys gender, personallabel, nickname and avatar, and the list size
     * is the item count.
     */
    private List<Map<String, Object>> mDatas;

    public RecommendBottomAdapter(Activity activity, List<Map<String, Object>> mDatas) {
        this.activity = activity;
        // The inflater is created once from the activity and reused for every row.
        mInflater = LayoutInflater.from(activity);
        this.mDatas = mDatas;
    }

    public void refreshData(List<Map<String, Object>> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemBottomClickLitener(OnItemBottomClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public interface OnItemBottomClickLitener {
        void onItemBottomClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, desc_tv;
        ImageView cover_bg, gender_img;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = mInflater.inflate(
                R.layout.item_recommend, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        viewHolder.cover_bg = (ImageView) view.findViewById(R.id.cover_bg);
        viewHolder.gender_img = (ImageView) view.findViewById(R.id.gender_img);
        viewHolder.desc_tv = (TextView) view.findViewById(R.id.desc_tv);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Map data = mDatas.get(position);
        // Appending an empty string turns any value into text, so a missing key gives the string
        // null. That matches neither branch and leaves the icon's background as it was at the
        // holder's last binding.
        String gender = data.get("gender") + "";
        if (gender.equals("男")) {
            viewHolder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        } else if (gender.equals("女")) {
            viewHolder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }

        viewHolder.desc_tv.setText(data.get("personallabel") + "");
        viewHolder.name_tv.setText(data.get("nickname") + "");
        // Glide loads the avatar URL asynchronously and ties the request to the activity's
        // lifecycle.
        Glide.with(activity).load(data.get("avatar") + "")
                .into(viewHolder.cover_bg);
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so it reflects the list as it
                    // was when this row was last bound.
                    mOnItemClickLitener.onItemBottomClick(viewHolder.itemView, position);
                }
            });
        }
    }

}
