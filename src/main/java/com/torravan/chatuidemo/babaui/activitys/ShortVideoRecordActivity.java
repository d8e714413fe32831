/*
 * Shows the short-video recording layout and does nothing else. It extends the ui package's
 * BaseActivity rather than the babaui one.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.ui.BaseActivity;

/**
 * 短视频录制
 */

public class ShortVideoRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_record);
    }
}
