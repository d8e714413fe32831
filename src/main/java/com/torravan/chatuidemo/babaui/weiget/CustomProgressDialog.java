/*
 * Loading dialog showing a spinner and an optional message in ProgressDialogStyle. The message is
 * applied once in onCreate; when it is null or empty the text view is hidden, so only the spinner
 * shows.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

/**
 * 加载中对话框：转圈 + 提示文字（文字为空时只显示转圈）
 */
public class CustomProgressDialog extends Dialog {
    private String msg;

    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.ProgressDialogStyle);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_progress);
        // Outside taps do not close it, while cancelability is left at the Dialog default.
        setCanceledOnTouchOutside(false);
        TextView msg_tv = (TextView) findViewById(R.id.progress_msg_tv);
        if (TextUtils.isEmpty(msg)) {
            msg_tv.setVisibility(View.GONE);
        } else {
            msg_tv.setText(msg);
        }
    }
}
