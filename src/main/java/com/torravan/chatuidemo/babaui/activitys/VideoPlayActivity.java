/*
 * Plays one video whose address and cover image come from the "url" and "coverimgurl" intent
 * extras. It uses a JZVideoPlayerStandard with a 3:4 frame and loads the cover with Glide. The
 * resume, pause and destroy callbacks are forwarded to JZVideoPlayer's static controls, so
 * playback follows the screen's lifecycle.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.weiget.ListViewForScrollView;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    private String url;
    private Intent intent;
    private TextView title_tv;
    private ListViewForScrollView comment_list;
    private String coverimgurl;
    JZVideoPlayerStandard videoplayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initView();
        initData();
    }
    private void initView() {
        intent=getIntent();
        url=intent.getStringExtra("url");
        coverimgurl=intent.getStringExtra("coverimgurl");
        title_tv= (TextView) findViewById(R.id.title_tv);
        comment_list= (ListViewForScrollView) findViewById(R.id.comment_list);
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Passes the fixed title text alongside the URL. A missing "url" extra reaches setUp as
        // null.
        videoplayer.setUp(url
                , 0, "小萌娃的快乐");
        // widthRatio 3 and heightRatio 4 make the player derive its height from its width. For
        // example, 1080 px wide gives 1440 px tall.
        videoplayer.widthRatio=3;
        videoplayer.heightRatio=4;
        videoplayer.setFitsSystemWindows(true);
        // Loads the cover into the player's thumbnail view, which is shown before playback starts.
        Glide.with(this).load(coverimgurl).into(videoplayer.thumbImageView);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    private void initData() {
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Continues the video that goPlayOnPause paused when the user left.
        JZVideoPlayer.goOnPlayOnResume();
    }

    // 离开页面时暂停播放，回来时接着放；页面关闭时释放播放器
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is static, so it stops every player JZVideoPlayer tracks, not just this
        // screen's player.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_img){
            onBackPressed();
        }
    }
}
