/*
 * Shows a chooser with three publishing routes and hands off to the matching screen: recording a
 * new video, picking an existing video, or publishing images. Each of those choices starts its
 * target activity and then finishes this one, so pressing back on the target does not return here.
 * The close control goes through onBackPressed instead.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;

/**
 * 选择要发布的类型
 */

public class SelectedPublishTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds only the most recent launch intent. It is rebuilt on every click and is not read
     * anywhere else in this class.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_publish_type);
        findViewById(R.id.video_type_lin).setOnClickListener(this);
        findViewById(R.id.video_type_pai).setOnClickListener(this);
        findViewById(R.id.pic_type_lin).setOnClickListener(this);
        findViewById(R.id.ll_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four ids wired up in onCreate reach this switch. Any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.video_type_pai:
                intent = new Intent(this, TCVideoRecordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.video_type_lin:
                intent = new Intent(this, ChooseVideoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.pic_type_lin:
                intent = new Intent(this, PublishImagesActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_close:
                onBackPressed();
                break;

        }
    }
}
