/*
 * Plays one video URL, passed as an extra, full screen in a VOD player that loops. A cover image
 * from a second extra sits over the video until the first progress event. Three flags share the
 * state. mVideoPlay means started, mVideoPause means paused by a tap, and mAutoPause means paused
 * by onPause. Taps on the video, the cover or the play icon start playback or toggle pause. The
 * lifecycle resumes only a pause it made itself, and onDestroy stops the player.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.hyphenate.easeui.utils.ToastUtils;

/**
 * 播放自己的达人视频（全屏），extras "url" 和 "coverimgurl"
 */
public class OneVideoShowActivity extends BaseActivity implements View.OnClickListener, ITXLivePlayListener {

    private TXCloudVideoView mTXCloudVideoView;
    private ImageView mImageViewBg;
    private ImageView mStartPreview;
    private TXLivePlayer mTXLivePlayer = null;
    private TXLivePlayConfig mTXPlayConfig = null;
    private String url;
    private String mCoverImagePath;
    /**
     * True from a successful startPlay until stopPlay. While it is false, a tap starts a new play
     * from the beginning.
     */
    private boolean mVideoPlay = false;
    /**
     * Only a tap sets this. startPlay clears it.
     */
    private boolean mVideoPause = false;
    /**
     * Lets onResume tell its own pause from a pause the user made, so a video the user paused
     * stays paused after the app comes back.
     */
    private boolean mAutoPause = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_one_video_show);
        initView();
        // initView reads url from the intent, so it must run before this check.
        if (!TextUtils.isEmpty(url)) {
            startPlay();
        } else {
            ToastUtils.show(this, "视频地址为空");
        }
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        mCoverImagePath = getIntent().getStringExtra("coverimgurl");
        mTXLivePlayer = new TXLivePlayer(this);
        mTXPlayConfig = new TXLivePlayConfig();
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mImageViewBg = (ImageView) findViewById(R.id.cover);
        mStartPreview = (ImageView) findViewById(R.id.record_preview);
        if (!TextUtils.isEmpty(mCoverImagePath)) {
            Glide.with(this).load(mCoverImagePath).into(mImageViewBg);
        }
        mTXCloudVideoView.setOnClickListener(this);
        // 封面盖在视频上，点封面同样暂停/继续
        mImageViewBg.setOnClickListener(this);
        mStartPreview.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    /**
     * 每次开始都重新设置播放器，stopPlay 会去掉监听
     */
    private boolean startPlay() {
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(0);
        mTXLivePlayer.setRenderMode(1);
        mTXLivePlayer.setConfig(mTXPlayConfig);
        // A non-zero result means the start failed. The flags stay as they were, and the play icon
        // is shown so a tap can try again.
        int result = mTXLivePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_VOD_MP4);
        if (result != 0) {
            mStartPreview.setVisibility(View.VISIBLE);
            return false;
        }
        mVideoPlay = true;
        mVideoPause = false;
        mStartPreview.setVisibility(View.GONE);
        return true;
    }

    private void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
            // mVideoPause and mAutoPause are left as they are. The next startPlay clears
            // mVideoPause.
            mVideoPlay = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTXCloudVideoView.onResume();
        // 只恢复 onPause 里自动暂停的播放
        if (mVideoPlay && mAutoPause) {
            mTXLivePlayer.resume();
            mAutoPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
        // When the user has already paused, mAutoPause stays false, so onResume will not start the
        // video again.
        if (mVideoPlay && !mVideoPause) {
            mTXLivePlayer.pause();
            mAutoPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first, so the player sends no more events after the screen has
        // gone.
        stopPlay(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.video_view:
            case R.id.cover:
            case R.id.record_preview:
                // 未在播放时重新开始，否则暂停/继续
                if (!mVideoPlay) {
                    // This is reached after a failed start, a network drop or before any play. url
                    // is played again from the beginning.
                    startPlay();
                } else if (mVideoPause) {
                    mTXLivePlayer.resume();
                    mVideoPause = false;
                    mStartPreview.setVisibility(View.GONE);
                } else {
                    mTXLivePlayer.pause();
                    mVideoPause = true;
                    mStartPreview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // 开始播放后去掉封面
            if (mImageViewBg.getVisibility() == View.VISIBLE) {
                mImageViewBg.setVisibility(View.GONE);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            ToastUtils.show(this, "网络连接失败");
            // mVideoPlay is now false. The cover and play icon are shown, so the next tap calls
            // startPlay again.
            stopPlay(false);
            mImageViewBg.setVisibility(View.VISIBLE);
            mStartPreview.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 播完从头循环
            stopPlay(false);
            mImageViewBg.setVisibility(View.VISIBLE);
            // The cover shows again until the new play's first progress event hides it. If this
            // start fails, playback stops there with mVideoPlay false.
            startPlay();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }
}
