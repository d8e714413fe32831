/*
 * Bottom dialog offering take photo, gallery and cancel, plus an optional delete-photo row. Every
 * option's click is passed as its View to one listener, which decides by id what to do and when to
 * dismiss. With no listener set, any click only closes the dialog.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torravan.chatuidemo.R;

/**
 * 选择照片来源（拍照 / 相册 / 取消，可选“删除照片”），从底部弹出。
 * 点击任一项都会把被点的 View 交给 OnInteractionListener，由调用方按 id 处理并关闭对话框。
 */
public class ChoosePicSourceDialog extends Dialog implements View.OnClickListener {
    private boolean showDeletePhoto;
    private OnInteractionListener mListener;

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }

    public ChoosePicSourceDialog(Context context) {
        this(context, false);
    }

    /**
     * showDeletePhoto is read only in onCreate, so it takes effect when the dialog is first
     * created.
     */
    public ChoosePicSourceDialog(Context context, boolean showDeletePhoto) {
        super(context, R.style.DialogStyle);
        this.showDeletePhoto = showDeletePhoto;
    }

    public void setmListener(OnInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_pic_source);
        Window window = getWindow();
        // BOTTOM gravity with a MATCH_PARENT width makes the window span the full screen width
        // along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View delete_photo_tv = findViewById(R.id.delete_photo_tv);
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        delete_photo_tv.setVisibility(showDeletePhoto ? View.VISIBLE : View.GONE);
        delete_photo_tv.setOnClickListener(this);
        findViewById(R.id.tv_choose_pic_source_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_choose_pic_source_source_from_gallery).setOnClickListener(this);
        findViewById(R.id.tv_choose_pic_source_dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Once a listener is set, closing the dialog is its job; this dialog then does not dismiss
        // itself.
        if (mListener != null) {
            mListener.onInteractionListener(v);
        } else {
            dismiss();
        }
    }
}
