/*
 * Lists local videos in a RecyclerView, binding each EntityVideo to a cover thumbnail, its file
 * name and an mm:ss duration. Tapping a row hands that video's path and cover path to the hosting
 * activity with result code 123 and finishes it, so the caller reads them in onActivityResult.
 * refreshData swaps in a new list and redraws all rows.
 */
package com.torravan.chatuidemo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.been.EntityVideo;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 本地视频列表：封面缩略图、文件名、时长。点选一行后把视频和封面路径以结果码 123 交回并关闭页面
 */
public class NativeVideoListAdapter extends RecyclerView.Adapter<NativeVideoListAdapter.ViewHolder> {

    private static final int RESULT_VIDEO = 123;

    private Activity activity;
    private List<EntityVideo> mDatas;
    private LayoutInflater mInflater;

    public NativeVideoListAdapter(Activity activity, List<EntityVideo> mDatas) {
        this.activity = activity;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(activity);
    }

    public void refreshData(List<EntityVideo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Child views are looked up once in onCreateViewHolder and kept here for reuse.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover_img;
        TextView name_tv;
        TextView duration_tv;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_native_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.cover_img = (ImageView) view.findViewById(R.id.cover_img);
        holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        holder.duration_tv = (TextView) view.findViewById(R.id.duration_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EntityVideo entityVideo = mDatas.get(position);
        // Rows are recycled, so the image is cleared when there is no thumbnail; otherwise the
        // previous row's cover would stay visible.
        if (!TextUtils.isEmpty(entityVideo.getThumbPath())) {
            Glide.with(activity).load(entityVideo.getThumbPath()).centerCrop().into(holder.cover_img);
        } else {
            holder.cover_img.setImageDrawable(null);
        }
        // Only the last path segment is shown, e.g. /sdcard/DCIM/a.mp4 becomes a.mp4.
        holder.name_tv.setText(entityVideo.getPath() == null ? "" : new File(entityVideo.getPath()).getName());
        // Duration is in milliseconds: 125500 ms gives 125 s, shown as 02:05. Minutes are not
        // wrapped into hours, so 3725 s shows as 62:05.
        int seconds = entityVideo.getDuration() / 1000;
        holder.duration_tv.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("videoPath", entityVideo.getPath());
                intent.putExtra("coverPath", entityVideo.getThumbPath());
                // Result code 123 is the same one TCVideoRecordActivity returns for a recorded
                // video, so a receiver handles both the same way.
                activity.setResult(RESULT_VIDEO, intent);
                activity.finish();
            }
        });
    }
}
