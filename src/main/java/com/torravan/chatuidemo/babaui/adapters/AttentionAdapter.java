/*
 * Binds a feed of posts from followed users into a RecyclerView, each map holding "content",
 * "addtime" and optional nested "userinfo" and "videoinfo" maps. Every item layout holds both a
 * video block and a plain text block. onBindViewHolder shows one of them depending on whether
 * videoinfo has entries, and fills the author views of both. Tapping the video block reports the
 * position to an ItemClickCallBack, and tapping either avatar opens PersoninfoActivity for that
 * user.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 关注
 */
public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Public so callers can read the rows directly; refreshData swaps the whole list.
     */
    public List<Map<String,Object>> datas;
    /**
     * May stay null; taps on the video block are then ignored.
     */
    private AttentionAdapter.ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public AttentionAdapter(Activity activity, List<Map<String,Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    /**
     * 刷新数据
     *
     * @param datas
     */
    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public AttentionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, as RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, parent, false);
        AttentionAdapter.ViewHolder vh = new AttentionAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AttentionAdapter.ViewHolder holder, final int position) {
        final Map<String, Object> map = datas.get(position);
        // Both casts are unchecked: a value that is not a Map throws ClassCastException here,
        // while a missing key gives null.
        final Map<String, Object> userInfo = (Map<String, Object>) map.get("userinfo");
        final Map<String, Object> videoInfo = (Map<String, Object>) map.get("videoinfo");
        // An empty videoinfo map counts as no video, so the row shows the text block instead.
        if (videoInfo != null && videoInfo.size() > 0) {
            holder.video_linear.setVisibility(View.VISIBLE);
            holder.comment_linear.setVisibility(View.GONE);
            // The video block has its own content and time views, so the same fields go to the
            // _second views here and to the plain ones in the else branch.
            holder.content_tv_second.setText(map.get("content")+"");
            holder.time_tv_second.setText(map.get("addtime")+"");
            // The cover image and the view, praise and comment counts all come from the nested
            // videoinfo map, not the row map.
            Glide.with(activity).load(videoInfo.get("coverimgurl") + "").into(holder.cover_bg_img);
            holder.seenum_tv.setText(videoInfo.get("seenum") + "");
            holder.praisenum_tv.setText(videoInfo.get("praisenum") + "");
            holder.comment_tv.setText(videoInfo.get("commentnum") + "");
        } else {
            holder.video_linear.setVisibility(View.GONE);
            holder.comment_linear.setVisibility(View.VISIBLE);
            holder.content_tv.setText(map.get("content")+"");
            holder.time_tv.setText(map.get("addtime")+"");
        }
        // Checked apart from the branch above, so the play icon depends only on videoinfo's
        // "resourcesurl" text being non-empty.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.get("resourcesurl")+"")){
            holder.iv_play.setVisibility(View.VISIBLE);
        }else {
            holder.iv_play.setVisibility(View.GONE);
        }
        // Avatar and nickname go into both layouts' views, so they are right whichever layout is
        // visible. They are cleared when userinfo is null or empty.
        if (userInfo != null && userInfo.size() > 0) {
            // Each avatar is cropped to a circle and faded in over 1000 ms.
            Glide.with(activity).load(userInfo.get("avatar") + "").bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img_second);
            Glide.with(activity).load(userInfo.get("avatar") + "").bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img);
            holder.item_name_tv.setText(userInfo.get("nickname") + "");
            holder.item_name_tv_second.setText(userInfo.get("nickname") + "");
        } else {
            // Clearing cancels any pending load, so a recycled holder does not show the previous
            // author's avatar.
            Glide.clear(holder.head_img_second);
            Glide.clear(holder.head_img);
            holder.item_name_tv.setText("");
            holder.item_name_tv_second.setText("");
        }

        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // holder reports its current row.
        holder.video_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns when userinfo is null; otherwise the profile screen gets "from" as 1 and
                // the author's id as the string "uid".
                if (userInfo == null) return;
                Intent intent=new Intent(activity, PersoninfoActivity.class);
                intent.putExtra("from",1);
                intent.putExtra("uid",userInfo.get("id")+"");
                activity.startActivity(intent);
            }
        });
        // Same intent as the head_img handler, so the avatar opens the profile in whichever block
        // is visible.
        holder.head_img_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) return;
                Intent intent=new Intent(activity, PersoninfoActivity.class);
                intent.putExtra("from",1);
                intent.putExtra("uid",userInfo.get("id")+"");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Defers to the superclass, which binds through the two-argument onBindViewHolder, so payloads
     * never cause a partial update.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // datas must not be null, since its size is read directly.
        return datas.size();
    }

    /**
     * Plain-named views are filled for text-only rows and the _second views for video rows; the
     * counts, cover and play icon belong to the video case.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;
        private TextView praisenum_tv;
        private TextView comment_tv;
        private TextView seenum_tv;
        public TextView item_name_tv;
        private ImageView head_img;
        private TextView time_tv;
        private LinearLayout video_linear;
        private LinearLayout comment_linear;
        private ImageView cover_bg_img;
        public TextView item_name_tv_second;
        private ImageView head_img_second;
        private TextView content_tv_second ;
        private TextView time_tv_second;
        private ImageView iv_play;

        public ViewHolder(View v) {
            super(v);
            content_tv = (TextView) v.findViewById(R.id.content_tv);
            praisenum_tv = (TextView) v.findViewById(R.id.praisenum_tv);
            comment_tv = (TextView) v.findViewById(R.id.comment_tv);
            seenum_tv = (TextView) v.findViewById(R.id.seenum_tv);
            item_name_tv = (TextView) v.findViewById(R.id.item_name_tv);
            head_img = (ImageView) v.findViewById(R.id.head_img);
            time_tv = (TextView) v.findViewById(R.id.time_tv);
            video_linear = (LinearLayout) v.findViewById(R.id.video_linear);
            comment_linear = (LinearLayout) v.findViewById(R.id.comment_linear);
            cover_bg_img = (ImageView) v.findViewById(R.id.cover_bg_img);
            item_name_tv_second = (TextView) v.findViewById(R.id.item_name_tv_second);
            head_img_second = (ImageView) v.findViewById(R.id.head_img_second);
            content_tv_second = (TextView) v.findViewById(R.id.content_tv_second);
            time_tv_second = (TextView) v.findViewById(R.id.time_tv_second);
            iv_play= (ImageView) v.findViewById(R.id.iv_play);
        }

    }

    /**
     * Receives the adapter position of a tapped video block.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }


}
