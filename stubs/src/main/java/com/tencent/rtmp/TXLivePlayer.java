/*
 * Stand-in for the Tencent LiteAV player's TXLivePlayer (the SDK is not served by any registry here):
 * a plain player stand-in that decodes nothing. It takes the url, then plays a clip of a fixed
 * nominal length: about once a second it reports PLAY_EVT_PLAY_PROGRESS (EVT_PLAY_PROGRESS and
 * EVT_PLAY_DURATION in int seconds) on the main thread, and PLAY_EVT_PLAY_END at the end.
 * pause, resume, seek and stopPlay move that clock.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    /** Nominal length of every clip, in seconds: nothing is decoded to learn the real one. */
    private static final int DURATION_SECONDS = 15;
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private String url;
    private boolean playing;
    private boolean paused;
    private int progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused) {
                return;
            }
            if (progress >= DURATION_SECONDS) {
                playing = false;
                send(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                return;
            }
            reportProgress();
            progress++;
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Nothing is decoded, so there is no hardware decoder to switch; answers whether it was asked for. */
    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** Starts from 0 s; 0 when a url is given, -1 otherwise. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        handler.removeCallbacks(tick);
        url = playUrl;
        progress = 0;
        playing = true;
        paused = false;
        handler.post(tick);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(tick);
        playing = false;
        paused = false;
        progress = 0;
        return 0;
    }

    /** True from startPlay until stopPlay or the end, paused or not. */
    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (playing) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            handler.post(tick);
        }
    }

    /** Moves to the given second (kept within the clip) and reports it. */
    public int seek(int seconds) {
        if (!playing) {
            return -1;
        }
        progress = Math.max(0, Math.min(seconds, DURATION_SECONDS));
        if (!paused) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
        return 0;
    }

    private void reportProgress() {
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, progress);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, DURATION_SECONDS);
        send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void send(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
