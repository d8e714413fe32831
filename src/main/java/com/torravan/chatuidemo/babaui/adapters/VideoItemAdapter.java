/*
 * Supplies a RecyclerView with video cards built from maps. The outer map gives the post text and
 * time, and a nested videoinfo map gives the cover image URL and the view, like and comment
 * counts. onCreateViewHolder inflates item_video, and the ViewHolder looks up its views once.
 * onBindViewHolder then fills those views for each position and attaches click handlers.
 * setOnItemActionListener must therefore be called before rows are bound for the handlers to
 * exist. refreshData swaps in a new list and triggers a full redraw.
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

/**
 * 视频列表
 */

public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.ViewHolder> {
    /**
     * One map per video; getItemCount and onBindViewHolder read this list directly, so it must not
     * be null.
     */
    private List<Map<String, Object>> dataList;
    private Context mCtx;
    private LayoutInflater mInflater;
    private OnItemActionListener mOnItemActionListener;


    public VideoItemAdapter(Context mCtx, List<Map<String, Object>> dataList) {
        this.mCtx = mCtx;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(mCtx);
    }


    public void refreshData(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public void onBindViewHolder(VideoItemAdapter.ViewHolder holder, final int position) {
        Map<String, Object> map = dataList.get(position);
        holder.content_tv_second.setText("" + map.get("content"));
        holder.time_tv_second.setText("" + map.get("addtime"));

        // Unchecked cast of the nested map. When it is missing or empty, the cover, the counts and
        // the click handlers are all skipped for this row.
        Map<String, Object> videoinfo = (Map<String, Object>) map.get("videoinfo");
        if (videoinfo != null && videoinfo.size() > 0) {
            // The cover URL becomes text by concatenation, so a missing key makes Glide load the
            // string "null".
            Glide.with(mCtx)
                    .load(videoinfo.get("coverimgurl") + "")
                    .into(holder.cover_bg_img);

            /**
             seenum:观看次数,
             praisenum:点赞数,
             commentnum:评论数,
             */

            holder.seenum_tv.setText("" + videoinfo.get("seenum"));
            holder.praisenum_tv.setText("" + videoinfo.get("praisenum"));
            holder.commentnum_tv.setText("" + videoinfo.get("commentnum"));


            // Handlers are attached only while a listener exists, and each one captures the
            // position of this bind.
            if (mOnItemActionListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemActionListener.onItemClickListener(v, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The listener's return value decides whether the long press is consumed.
                        return mOnItemActionListener.onItemLongClickListener(v, position);
                    }
                });
            }
        }
    }


    @Override
    public VideoItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = mInflater.inflate(R.layout.item_video, parent, false);

        VideoItemAdapter.ViewHolder vh = new VideoItemAdapter.ViewHolder(view);

        vh.setIsRecyclable(true);

        return vh;
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView commentnum_tv;
        TextView seenum_tv;
        TextView praisenum_tv;
        TextView content_tv_second;
        TextView time_tv_second;

        public ImageView cover_bg_img;

        /**
         * Every child view is found once when the holder is created, so binding only sets text and
         * images.
         */
        public ViewHolder(View view) {
            super(view);
            commentnum_tv = (TextView) view.findViewById(R.id.commentnum_tv);
            seenum_tv = (TextView) view.findViewById(R.id.seenum_tv);
            praisenum_tv = (TextView) view.findViewById(R.id.praisenum_tv);
            content_tv_second = (TextView) view.findViewById(R.id.content_tv_second);

            time_tv_second = (TextView) view.findViewById(R.id.time_tv_second);

            cover_bg_img = (ImageView) view.findViewById(R.id.cover_bg_img);
        }
    }

    /**
     * RecyclerView条目点击事件
     */
    public interface OnItemActionListener {
        /**
         * 单击事件回调
         */
        void onItemClickListener(View view, int position);

        /**
         * 长按事件回调
         */
        boolean onItemLongClickListener(View view, int position);
    }

    /**
     * 设置RecyclerView的item点击事件
     */
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        // Rows already bound before this call keep the handlers they had until they are bound
        // again.
        this.mOnItemActionListener = onItemActionListener;
    }

}
