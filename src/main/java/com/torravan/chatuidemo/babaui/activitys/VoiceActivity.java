/*
 * Records a voice clip, lets the user play it back, and uploads it with its duration. Tapping the
 * microphone or the record text opens a dialog and starts a Chronometer and RecordingService.
 * Finishing reads the elapsed seconds, stops the service and reveals the playback row, while
 * closing or cancelling stops recording without marking a clip as ready. Playback and upload both
 * read the file path from the "audio_path" key of the "sp_name_audio" preferences, which this
 * class only reads. Upload is allowed only after hasVoice has been set by finishing a recording.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.bean.RecordingItem;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.hyphenate.easeui.network.StateUtils;
import com.torravan.chatuidemo.babaui.services.RecordingService;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;

import java.io.File;
import java.io.IOException;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView voice_img;
    private TextView title_tv;
    private TextView record_tv;
    private ImageView right_img;
    private TextView finish_tv;
    private Chronometer record_time;
    private ImageView close_img;
    private Dialog dialog;
    private Intent voiceintent;
    private LinearLayout play_voice_linear;
    private ImageView play_img;
    /**
     * Duration in whole seconds, as text, set when a recording is finished and sent with the
     * upload.
     */
    private String audiotime;
    private String uid;
    private CustomProgressDialog customdialog;
    private String filePath;
    private SharedPreferences sharePreferences;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Flipped when play is tapped and flipped back in stopPlaying. It decides which icon the play
     * button shows.
     */
    private boolean isPlaying = false;
    /**
     * Becomes true only through finish_tv and is never reset in this class.
     */
    private boolean hasVoice=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        initView();
    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(this);
        play_voice_linear = (LinearLayout) findViewById(R.id.play_voice_linear);
        play_img = (ImageView) findViewById(R.id.play_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        record_tv = (TextView) findViewById(R.id.record_tv);
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setBackgroundResource(R.drawable.select_icon);
        title_tv.setText("达人语音");
        voice_img = (ImageView) findViewById(R.id.voice_img);
        voice_img.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        record_tv.setOnClickListener(this);
        right_img.setVisibility(View.VISIBLE);
        right_img.setOnClickListener(this);
        play_img.setBackgroundResource(R.drawable.start_play_icon);
    }

    private void showVoiceDoialog() {
        // The dialog views are inflated again on every open, so finish_tv, record_time and
        // close_img always refer to the latest dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.voice_dialog, null);
        finish_tv = (TextView) view.findViewById(R.id.finish_tv);
        record_time = (Chronometer) view.findViewById(R.id.record_time);
        close_img = (ImageView) view.findViewById(R.id.close_img);
        finish_tv.setOnClickListener(this);
        close_img.setOnClickListener(this);
        // play_img gets its listener here rather than in initView, so it responds only after a
        // recording dialog has been opened once.
        play_img.setOnClickListener(this);

        dialog = new Dialog(this);
        dialog.setContentView(view);
        // 按返回键或点对话框外取消时，和关闭按钮一样结束录音
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finishVoice();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        voiceintent = new Intent(this, RecordingService.class);
        // Makes sure the SoundRecorder folder exists on external storage before the service
        // starts. mkdir creates only this last path level.
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");

        if (!folder.exists()) {
            //folder /SoundRecorder doesn't exist, create the folder
            folder.mkdir();
        }
        // Setting the base to now makes the chronometer count from 00:00 for this recording.
        record_time.setBase(SystemClock.elapsedRealtime());
        record_time.start();
        // The timer starts just before the service, so the displayed duration tracks the service's
        // run.
        startService(voiceintent);
    }

    /**
     * 将Chronometer记录的时间格式00:00:00转换为秒
     */
    public static String getChronometerSeconds(Chronometer chronometer) {
        String time = chronometer.getText().toString();
        // The Chronometer shows MM:SS until an hour has passed and H:MM:SS after that. For
        // example, "01:05" has length 5 and gives 65, "1:02:03" has length 7 and gives 3723, and
        // any other length, such as "10:02:03", gives "0".
        if (time.length() == 7) {
            String strings[] = time.split(":");
            int timeTotal = Integer.parseInt(strings[0]) * 3600 + Integer.parseInt(strings[1]) * 60 + Integer.parseInt(strings[2]);
            return String.valueOf(timeTotal);
        } else if (time.length() == 5) {
            String strings[] = time.split(":");
            int timeTotal = Integer.parseInt(strings[0]) * 60 + Integer.parseInt(strings[1]);
            return String.valueOf(timeTotal);
        } else {
            return String.valueOf(0);
        }
    }

    private void startPlaying(RecordingItem item) {
        // The player is created lazily. stopPlaying sets it back to null, so each play after a
        // completion gets a fresh player.
        if (mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(item.getFilePath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            Log.e("voice", "prepare() failed");
            // 放不了：复位播放器，播放按钮恢复可点
            mMediaPlayer.reset();
            isPlaying = false;
            play_img.setBackgroundResource(R.drawable.start_play_icon);
            play_img.setClickable(true);
            return;
        }

        // play_img was disabled when playback began. Completion enables it again and resets its
        // icon, as does a failed start above.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
                play_img.setBackgroundResource(R.drawable.start_play_icon);
                play_img.setClickable(true);
            }
        });
    }

    /**
     * Releases and drops the player so that the next startPlaying builds a new one. mMediaPlayer
     * must be non-null when this runs.
     */
    private void stopPlaying() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;

        // Reverses the toggle made in onClick, so isPlaying is false again after a clip plays to
        // the end.
        isPlaying = !isPlaying;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时结束录音，释放播放器
        if (voiceintent != null) {
            finishVoice();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void finishVoice() {
        // record_time stays null until the dialog has been shown once, so this check covers
        // leaving the screen before any recording.
        if (record_time != null) {
            record_time.stop();
        }
        // Every caller gets here only after showVoiceDoialog has built voiceintent.
        stopService(voiceintent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.voice_img:
            case R.id.record_tv:
                // Hides the playback row while a new recording is made. It reappears only when
                // finish_tv is tapped.
                play_voice_linear.setVisibility(View.GONE);
                showVoiceDoialog();
                break;
            case R.id.play_img:
                // The icon changes before playback starts, and the button stays disabled until
                // completion or a failed start enables it again.
                isPlaying = !isPlaying;
                if (isPlaying){
                    play_img.setBackgroundResource(R.drawable.stop_icon);
                }else{
                    play_img.setBackgroundResource(R.drawable.start_play_icon);
                }
                //disable buttons
                play_img.setClickable(false);
                RecordingItem item = new RecordingItem();
                filePath = "";
                sharePreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                // The path is read fresh on every tap, so it reflects whatever was last stored
                // under audio_path.
                filePath= sharePreferences.getString("audio_path","");
                Log.e("filePath","filePath="+filePath);
                item.setFilePath(filePath);
                startPlaying(item);
                break;
            case R.id.right_img:
                if (hasVoice){
                    sharePreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                    filePath = sharePreferences.getString("audio_path", "");
                    // An empty stored path skips the upload without showing any message.
                    if(!TextUtils.isEmpty(filePath)){
                        uploadVoiceFile(filePath);
                    }
                }else{
                    ToastUtils.show(VoiceActivity.this, "请录制语音！");
                    return;
                }
                break;
            case R.id.close_img:
                // 取消录音
                finishVoice();
                // Closing leaves hasVoice and the playback row as they were.
                dialog.dismiss();
                break;
            case R.id.finish_tv:
                play_voice_linear.setVisibility(View.VISIBLE);
                // Once the microphone icon is hidden, record_tv is the only way to start another
                // recording.
                voice_img.setVisibility(View.GONE);
                hasVoice=true;
                // Read before finishVoice stops the timer. For example, a display of 00:42 stores
                // "42".
                audiotime = getChronometerSeconds(record_time);
                finishVoice();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    private void uploadVoiceFile(String filePath) {
        customdialog = new CustomProgressDialog(this, "正在上传语音...");
        customdialog.setCancelable(false);
        customdialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", uid);
        params.addBodyParameter("audiotime", audiotime);
        // Sends the file as the "radio" body part, passing ".mp3" as the third argument.
        params.addBodyParameter("radio", new File(filePath), ".mp3");

        httpUtils.send(HttpRequest.HttpMethod.POST, StateUtils.PIC_URL+"User/uploadvoice",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if ((customdialog != null) && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        // String concatenation turns a missing "error" entry into "null". Only an
                        // empty-string value counts as success, which shows the toast and leaves
                        // the screen; otherwise the dialog just closes.
                        String msg = "" + JsonUtil.jsonToMap(responseInfo.result).get("error");
                        if (msg.equals("")) {
                            ToastUtils.show(VoiceActivity.this, "上传成功！");
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if ((customdialog != null) && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        // On failure the error is only logged, so the user sees the dialog close
                        // with no message and can tap upload again.
                        Log.e("resultStr", "上传失败：" + e.getExceptionCode() + ":" + s);
                    }
                });
    }

}
