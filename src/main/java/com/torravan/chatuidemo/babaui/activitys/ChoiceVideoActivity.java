/*
 * Lists local videos of a few seconds up to just under half a minute for the user to pick from. On
 * creation a progress dialog appears, and a background thread queries MediaStore, keeping
 * readable, non-empty files whose duration is in range. Results reach the main thread through
 * handler as message 111 (videos found) or 112 (none). After 111, getCoverInfo builds a cover on
 * another thread for each entry with no MediaStore thumbnail, then sends 113 so the adapter
 * redraws with the new paths. The pull-to-refresh and load-more listeners only post short delays
 * and never rescan.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.adapter.NativeVideoListAdapter;
import com.torravan.chatuidemo.been.EntityVideo;
import com.torravan.chatuidemo.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoiceVideoActivity extends Activity implements View.OnClickListener {

    private NativeVideoListAdapter nativeVideoListAdapter;
    XRecyclerView xRecyclerView;
    /**
     * Shown in initMyView and dismissed only on messages 111 and 112, so it stays up until the
     * first scan finishes.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_list);
        initMyView();
        initData();
    }

    private void initMyView() {
        findViewById(R.id.back_img).setOnClickListener(this);
        dialog = new ProgressDialog(ChoiceVideoActivity.this);
        dialog.setMessage("视频搜索中...");
        dialog.show();
        setTitle("本地视频");
        xRecyclerView = (XRecyclerView) findViewById(R.id.video_list_recycl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView
                .setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    /*-----------------------------视频列表-----------------------------*/

    List<EntityVideo> entityVideoList;

    private void initData() {
        entityVideoList = new ArrayList<>();
        nativeVideoListAdapter = new NativeVideoListAdapter(ChoiceVideoActivity.this, entityVideoList);
        xRecyclerView.setAdapter(nativeVideoListAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 10);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        xRecyclerView.loadMoreComplete();
                    }
                }, 10);
            }
        });
        // Starts the list's refresh indicator. The real scan is getData, and handler ends the
        // indicator with refreshComplete whichever result arrives.
        xRecyclerView.refresh();
        getData();
    }

    /**
     * Runs getList off the main thread because it makes one thumbnail query and a file check per
     * video. The outcome is reported only through handler messages.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EntityVideo> mlist = getList(ChoiceVideoActivity.this);
                if (mlist != null && mlist.size() > 0) {
                    Message message = new Message();
                    message.what = 111;
                    message.obj = mlist;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 112;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views and the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    dialog.dismiss();
                    xRecyclerView.refreshComplete();
                    entityVideoList.clear();
                    // The scanned list is copied into entityVideoList rather than assigned, so the
                    // list instance given to the adapter in initData is kept.
                    List<EntityVideo> memeseyList= (List<EntityVideo>) msg.obj;
                    if(memeseyList!=null) {
                        entityVideoList.addAll(memeseyList);
                    }
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    // Covers are generated only after the list is first shown, so entries appear
                    // with a MediaStore thumbnail or none until message 113 arrives.
                    getCoverInfo();
                    break;
                case 112:
                    dialog.dismiss();
                    xRecyclerView.refreshComplete();
                    entityVideoList.clear();
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    break;
                case 113:
                    // Sent by getCoverInfo once it has filled in generated cover paths on the same
                    // entries.
                    nativeVideoListAdapter.refreshData(entityVideoList);
                    break;
            }
        }
    };

    /**
     * Queries external video media and, for each row, looks up the thumbnail whose VIDEO_ID equals
     * the row's _ID, taking the first match. An empty list is returned when the media query yields
     * no cursor.
     */
    public List<EntityVideo> getList(Context context) {
        List<EntityVideo> list = new ArrayList<>();
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        ContentResolver cr = context.getContentResolver();//获取数据(内存卡中搜索视频数据)
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                EntityVideo entityVideo = new EntityVideo();
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + _id;
                //查询对应id的视频的缩略图
                Cursor thumbCursor = cr.query(thumbUri, thumbColumns, selection, null,
                        null);
                if (thumbCursor.moveToFirst()) {
                    entityVideo.setThumbPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }
                thumbCursor.close();

                entityVideo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                File videoFile = new File(entityVideo.getPath());
                boolean canread = videoFile.canRead();
                long filesize = videoFile.length();
                // Rows whose file cannot be read or has zero length are dropped before their
                // duration and size are even read.
                if (canread && filesize!=0) {
                    //设置视频时长，大小等信息
                    entityVideo.setDuration(cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    entityVideo.setSize(cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    // Duration is in milliseconds and divided with integer division, so 2999 gives
                    // 2 and is rejected, 3000 gives 3 and is kept. Likewise 29999 gives 29 and is
                    // kept, 30000 gives 30 and is rejected. The accepted range is 3000 to 29999
                    // ms.
                    if(entityVideo.getDuration()/1000<30&&entityVideo.getDuration()/1000>2){
                        list.add(entityVideo);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    private void getCoverInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the scan found no videos; in that case no 113 message is sent.
                if (entityVideoList != null && entityVideoList.size() > 0) {
                    // An entry gets a generated cover only when MediaStore gave it no thumbnail
                    // and its file still exists. A null or empty result from createVideoCover
                    // leaves thumbPath unset.
                    for (EntityVideo entityVideo : entityVideoList) {
                        //如果封面不存在但视频文件存在
                        if (TextUtils.isEmpty(entityVideo.getThumbPath()) && entityVideo.getPath() != null && FileHelper.isFileExists(entityVideo.getPath())) {
                            //生成封面，成功后返回封面的保存路径
                            String cover_path = FileHelper.createVideoCover(ChoiceVideoActivity.this, entityVideo.getPath());
                            if (!TextUtils.isEmpty(cover_path)) {
                                entityVideo.setThumbPath(cover_path);
                            }
                        }
                    }
                    // A single 113 message is sent after the whole loop, so the adapter redraws
                    // once rather than once per cover.
                    Message message = new Message();
                    message.what = 113;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

}
