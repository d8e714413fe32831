/*
 * Binds a list of the user's videos to rows showing a cover, a title and a time. Each video is a
 * map holding addtime and a nested videoinfo map. When an action listener is set, a tap on the row
 * or on its delete label is passed to that listener with the row position. refreshData swaps the
 * list and rebinds every row, and with it every handler.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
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

public class MyVideoItemAdapter extends RecyclerView.Adapter<MyVideoItemAdapter.ViewHolder>{

    private List<Map<String, Object>> dataList;
    private LayoutInflater mInflater;
    private Context mCtx;

    public MyVideoItemAdapter(Context ctx, List<Map<String, Object>> list) {
        mCtx = ctx;
        dataList = list;
        mInflater = LayoutInflater.from(ctx);
    }

    public void refreshData(List<Map<String, Object>> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // dataList must be non-null because its size is the item count.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map<String, Object> map = dataList.get(position);
        holder.time_tv.setText(map.get("addtime") + "");

        // videoinfo must be present and must be a Map: the cover and title are read from it
        // without a null check.
        Map<String, Object> videoInfo = (Map<String, Object>) map.get("videoinfo");
        Glide.with(mCtx).load(videoInfo.get("coverimgurl") + "").into(holder.bg_img);
        holder.content_tv.setText(videoInfo.get("title") + "");

        // Handlers are attached only when a listener exists at bind time. Set the listener before
        // the rows are bound, or call refreshData afterwards; rows bound without it get no
        // handlers.
        if(mOnItemActionListener != null){
            //回调监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index at bind time, so a refresh is needed after the list
                    // changes.
                    mOnItemActionListener.onItemClickListener(v, position);
                }
            });
            holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete goes through the same listener, and the adapter does not remove the
                    // entry itself.
                    mOnItemActionListener.onItemDeleteClickListener(view,position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.item_my_video, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        holder.setIsRecyclable(true);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time_tv;
        TextView delete_tv;
        TextView content_tv;
        ImageView bg_img;

        public ViewHolder(View itemView) {
            super(itemView);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            bg_img = (ImageView) itemView.findViewById(R.id.bg_img);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            delete_tv = (TextView) itemView.findViewById(R.id.delete_tv);
        }
    }


    private OnItemActionListener mOnItemActionListener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        mOnItemActionListener = listener;
    }

    public interface OnItemActionListener {
        void onItemClickListener(View view, int position);

        void onItemDeleteClickListener(View view, int position);
    }

}
