/*
 * Binds a feed of posts into one item layout that holds both a video section and a text-only
 * section. Each post is a map with a nested userinfo map and an optional nested videoinfo map.
 * onBindViewHolder picks the section by whether videoinfo has entries and fills the user's name
 * and avatar into both sections. Taps on the first name view go to the click callback. refreshData
 * swaps the list and redraws every item.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MoreVideoShowAdapter extends RecyclerView.Adapter<MoreVideoShowAdapter.ViewHolder> {

    private Activity activity;
    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ItemClickCallBack{
        void onItemClick(int position);
    }

    /**
     * Public and replaceable through refreshData; it must be non-null because getItemCount reads
     * its size.
     */
    public List<Map<String, Object>> datas;

    public MoreVideoShowAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Map<String, Object> map = datas.get(position);
        // Unchecked casts: a userinfo or videoinfo value that is not a Map throws
        // ClassCastException, while a missing key gives null, which the checks below handle.
        Map<String, Object> userInfo = (Map<String, Object>) map.get("userinfo");
        Map<String, Object> videoInfo = (Map<String, Object>) map.get("videoinfo");
        // Example: an absent or empty videoinfo shows the text section with content and addtime. A
        // filled videoinfo shows the video section with cover, view count and praise count.
        if (videoInfo != null && videoInfo.size() > 0) {
            holder.video_linear.setVisibility(View.VISIBLE);
            holder.comment_linear.setVisibility(View.GONE);
            // In the video case, content and time go to the _second views, which are separate from
            // the text section's content_tv and time_tv.
            holder.content_tv_second.setText(map.get("content") + "");
            holder.time_tv_second.setText(map.get("addtime") + "");
            Glide.with(activity).load(videoInfo.get("coverimgurl") + "").into(holder.cover_bg_img);
            holder.seenum_tv.setText(videoInfo.get("seenum") + "");
            holder.praisenum_tv.setText(videoInfo.get("praisenum") + "");
        } else {
            holder.video_linear.setVisibility(View.GONE);
            holder.comment_linear.setVisibility(View.VISIBLE);
            holder.content_tv.setText(map.get("content") + "");
            holder.time_tv.setText(map.get("addtime") + "");
        }
        // Avatar and nickname go to both sections so that whichever one is visible shows them.
        // With no userinfo, these views keep whatever they held before.
        if (userInfo != null && userInfo.size() > 0) {
            // The avatar is circle-cropped and fades in over 1000 ms; the same load is repeated
            // for the second head image.
            Glide.with(activity).load(userInfo.get("avatar") + "")
                    .bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img_second);
            Glide.with(activity).load(userInfo.get("avatar") + "")
                    .bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img);
            holder.item_name_tv.setText(userInfo.get("nickname") + "");
            holder.item_name_tv_second.setText(userInfo.get("nickname") + "");
        }
        // Only item_name_tv gets the listener. The captured position is the one at bind time, and
        // the tap is dropped when no callback is set.
        holder.item_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallBack!= null){
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Ignores payloads; the base implementation falls back to the full two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the views for both sections; the _second fields are the ones filled when videoinfo is
     * present.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;
        private TextView praisenum_tv;
        private TextView seenum_tv;
        public TextView item_name_tv;
        private ImageView head_img;
        private TextView time_tv;
        private LinearLayout video_linear;
        private LinearLayout comment_linear;
        private ImageView cover_bg_img;

        public TextView item_name_tv_second;
        private ImageView head_img_second;
        private TextView content_tv_second;
        private TextView time_tv_second;


        public ViewHolder(View itemView) {
            super(itemView);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            praisenum_tv = (TextView) itemView.findViewById(R.id.praisenum_tv);
            seenum_tv = (TextView) itemView.findViewById(R.id.seenum_tv);
            item_name_tv = (TextView) itemView.findViewById(R.id.item_name_tv);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);

            video_linear = (LinearLayout) itemView.findViewById(R.id.video_linear);
            comment_linear = (LinearLayout) itemView.findViewById(R.id.comment_linear);
            cover_bg_img = (ImageView) itemView.findViewById(R.id.cover_bg_img);

            item_name_tv_second = (TextView) itemView.findViewById(R.id.item_name_tv_second);
            head_img_second = (ImageView) itemView.findViewById(R.id.head_img_second);
            content_tv_second = (TextView) itemView.findViewById(R.id.content_tv_second);
            time_tv_second = (TextView) itemView.findViewById(R.id.time_tv_second);
        }
    }
}
