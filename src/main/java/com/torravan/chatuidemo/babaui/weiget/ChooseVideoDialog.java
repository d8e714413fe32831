/*
 * Bottom dialog for choosing how to supply a video: record one, pick a local file, or cancel. The
 * title text depends on isNetVideo. Each click is handed as its View to the listener, which acts
 * by id and dismisses; with no listener a click only closes the dialog.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

/**
 * 选择视频来源（拍摄视频 / 从本地选择 / 取消），从底部弹出。
 * isNetVideo 为 true 表示已经有上传过的视频，标题显示为“更换视频”。
 * 点击任一项都会把被点的 View 交给 OnInteractionListener，由调用方按 id 处理并关闭对话框。
 */
public class ChooseVideoDialog extends Dialog implements View.OnClickListener {
    private boolean isNetVideo;
    private OnInteractionListener mListener;

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }

    public ChooseVideoDialog(Context context, boolean isNetVideo) {
        super(context, R.style.DialogStyle);
        this.isNetVideo = isNetVideo;
    }

    public void setmListener(OnInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_video);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView title_tv = (TextView) findViewById(R.id.choose_video_title_tv);
        // isNetVideo is read only here, so the title is fixed when the dialog is created.
        title_tv.setText(isNetVideo ? "更换视频" : "上传视频");
        // These ids share their names with the photo dialog, so dialog_choose_video must define
        // the same ids or findViewById returns null.
        findViewById(R.id.tv_choose_pic_source_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_choose_pic_source_source_from_gallery).setOnClickListener(this);
        findViewById(R.id.tv_choose_pic_source_dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, dismissing is left to it.
        if (mListener != null) {
            mListener.onInteractionListener(v);
        } else {
            dismiss();
        }
    }
}
