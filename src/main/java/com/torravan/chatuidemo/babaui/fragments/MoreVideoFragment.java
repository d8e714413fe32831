/*
 * One page of a swipeable video pager. It shows a cover image and plays its video with a
 * TXLivePlayer while it is the current page, and pauses when it stops being current or the
 * fragment pauses. isCurrent remembers that the page was selected, even if that happened before
 * the view existed. mVideoPlay records that startPlay succeeded, so later calls resume or pause
 * instead of starting over. At the end the video loops, and a tap records a view through Api and
 * opens MoreVideoShowActivity.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.interfaces.OnVideoCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;

/**
 * 文件描述：翻页视频中的一页，成为当前页时播放，点击进入视频详情（评论）
 */
public class MoreVideoFragment extends Fragment implements OnVideoCurrentCallback, ITXLivePlayListener, View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so non-null means the view hierarchy
     * exists; onCurrent and setUserVisibleHint check this.
     */
    private View view;
    private String videoId;
    private String resourcesurl;
    private String coverimgurl;

    private ImageView cover;
    private TXCloudVideoView mTXCloudVideoView;
    private TXLivePlayer mTXLivePlayer;
    private TXLivePlayConfig mTXPlayConfig;

    /**
     * 是否为当前页。onCurrent 可能在页面视图创建之前到来，视图就绪并 onResume 后再开始播放
     */
    private boolean isCurrent = false;
    /**
     * 播放已开始（之后只做暂停/继续）
     */
    private boolean mVideoPlay = false;

    /**
     * The values travel in the arguments Bundle, so they are still there if the system recreates
     * the fragment; initView reads them back.
     */
    public static MoreVideoFragment newInstance(String videoId, String resourcesurl, String coverimgurl) {
        MoreVideoFragment f = new MoreVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        bundle.putString("resourcesurl", resourcesurl);
        bundle.putString("coverimgurl", coverimgurl);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_video, container, false);
        initView();
        return view;
    }

    private void initView() {
        videoId = getArguments().getString("videoId");
        resourcesurl = getArguments().getString("resourcesurl");
        coverimgurl = getArguments().getString("coverimgurl");

        cover = (ImageView) view.findViewById(R.id.cover);
        mTXCloudVideoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        // The check against the text "null" matters because VideoFragment builds these strings
        // with + "", which turns a missing value into "null".
        if (!TextUtils.isEmpty(coverimgurl) && !coverimgurl.equals("null")) {
            Glide.with(this).load(coverimgurl).centerCrop().into(cover);
        }
        // A new player is made each time the view is built, and mVideoPlay is reset with it, so a
        // rebuilt view starts playback from scratch.
        mTXLivePlayer = new TXLivePlayer(getActivity());
        mTXPlayConfig = new TXLivePlayConfig();
        mVideoPlay = false;
        view.setOnClickListener(this);
    }

    /**
     * 翻到这一页
     */
    @Override
    public void onCurrent() {
        isCurrent = true;
        // Playback needs both a view and the resumed state. Otherwise only the flag is kept, and
        // onResume starts playback later.
        if (view != null && isResumed()) {
            play();
        }
    }

    /**
     * 翻到别的页时 ViewPager 的适配器把这一页设为不可见：暂停。
     * 新建页面时也会先收到 false，那时还没有视图，当前页标记不变
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden page with a view loses its current flag through stopCurrent, so it will not
        // start playing by itself on the next onResume.
        if (!isVisibleToUser && view != null) {
            stopCurrent();
        }
    }

    /**
     * 不再是当前页（翻走了，或所在页面被隐藏）：暂停
     */
    void stopCurrent() {
        isCurrent = false;
        // There is only something to pause if startPlay succeeded earlier.
        if (mVideoPlay) {
            mTXLivePlayer.pause();
        }
    }

    private void play() {
        // Example: the first selection starts the stream; swiping away and back resumes from where
        // it paused.
        if (mVideoPlay) {
            mTXLivePlayer.resume();
        } else {
            startPlay();
        }
    }

    private boolean startPlay() {
        // With no usable URL this returns false and leaves mVideoPlay false, so the page stays on
        // its cover and every later play() tries again.
        if (TextUtils.isEmpty(resourcesurl) || resourcesurl.equals("null")) {
            return false;
        }
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(0);
        mTXLivePlayer.setRenderMode(1);
        mTXLivePlayer.setConfig(mTXPlayConfig);
        int result = mTXLivePlayer.startPlay(resourcesurl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
        // A nonzero result means playback did not start. mVideoPlay stays false, so the next
        // play() calls startPlay again.
        if (result != 0) {
            return false;
        }
        mVideoPlay = true;
        return true;
    }

    private void stopPlay() {
        if (mTXLivePlayer != null) {
            // The listener is removed before stopping, so no more play events reach this fragment
            // once its view is gone.
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(true);
        }
        mVideoPlay = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video view is told about resume and pause, mirroring onPause below.
        mTXCloudVideoView.onResume();
        // Only a page that is still current resumes. A page that was swiped away cleared the flag
        // in stopCurrent and stays paused.
        if (isCurrent) {
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
        // isCurrent is left unchanged here, so returning to the screen resumes the page that was
        // playing.
        if (mVideoPlay) {
            mTXLivePlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopPlay clears mVideoPlay, so a rebuilt view starts fresh rather than resuming a
        // stopped player.
        stopPlay();
        view = null;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // 第一次有进度时去掉封面
            if (cover.getVisibility() == View.VISIBLE) {
                cover.setVisibility(View.GONE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 播放完从头循环
            stopPlay();
            // The cover is shown again until the restarted stream reports progress. startPlay sets
            // the listener again after stopPlay removed it, which keeps the loop going.
            cover.setVisibility(View.VISIBLE);
            startPlay();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onClick(View v) {
        // 和各列表一样先记一次观看, 再进入视频详情看评论
        new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        }).addSeeVideo(videoId);
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        intent.putExtra("url", resourcesurl);
        intent.putExtra("coverimgurl", coverimgurl);
        intent.putExtra("videoid", videoId);
        startActivity(intent);
    }
}
