/*
 * Started service that records microphone audio to an AAC file in an MPEG-4 container while it
 * runs. onStartCommand starts a recording if none is in progress, and onDestroy stops it. A
 * non-null mRecorder marks a recording in progress. Only a recording that stops cleanly has its
 * path written to SharedPreferences.
 */
package com.torravan.chatuidemo.babaui.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音服务：startService 开始用麦克风录音，stopService 结束录音。
 * 录音文件放在 <外部存储>/SoundRecorder/ 下（目录由 VoiceActivity 创建），
 * 录音正常结束后把文件路径存到 SharedPreferences "sp_name_audio" 的 "audio_path"，供播放和上传读取。
 */
public class RecordingService extends Service {
    private static final String LOG_TAG = "RecordingService";
    private static final String SP_NAME_AUDIO = "sp_name_audio";
    private static final String KEY_AUDIO_PATH = "audio_path";

    private MediaRecorder mRecorder = null;
    private String mFilePath = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extra startService calls during a recording are ignored, so one service run produces at
        // most one file.
        if (mRecorder == null) {
            startRecording();
        }
        // If the process is killed, the system does not restart the service, so a lost recording
        // is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void startRecording() {
        // The path has to be set before setOutputFile below. The SoundRecorder folder is not
        // created here.
        setFileNameAndPath();

        mRecorder = new MediaRecorder();
        // MediaRecorder expects this order: source, output format, output file and encoder
        // settings, then prepare and start. Here that gives mono audio at 44.1 kHz and 96 kbps.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(96000);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "prepare() failed: " + e);
            // A failed start releases and nulls the recorder, so onDestroy skips stopRecording and
            // no path is saved.
            mRecorder.release();
            mRecorder = null;
        }
    }

    // 文件名：voice_时间戳.mp4
    private void setFileNameAndPath() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        // The millisecond timestamp gives each recording its own file name, so an earlier file is
        // not overwritten.
        mFilePath = new File(folder, "voice_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    private void stopRecording() {
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短时没有有效数据，stop 会失败，这个文件不能用
            Log.e(LOG_TAG, "stop() failed: " + e);
            ok = false;
            new File(mFilePath).delete();
        }
        // Release runs whether or not stop succeeded, which frees the microphone in both cases.
        mRecorder.release();
        mRecorder = null;

        if (ok) {
            SharedPreferences sp = getSharedPreferences(SP_NAME_AUDIO, MODE_PRIVATE);
            // apply writes to disk in the background, but readers in the same process see the new
            // path at once.
            sp.edit().putString(KEY_AUDIO_PATH, mFilePath).apply();
        }
    }
}
