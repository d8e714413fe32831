/*
 * Waiting dialog in DialogStyle that shows, next to a spinner, the message given to the
 * constructor. The text is set once in onCreate, and outside taps do not close the dialog.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

/**
 * 上传等较长操作用的等待对话框：白底、背后变暗，转圈右侧显示提示文字
 */
public class MyCustomProgressDialog extends Dialog {
    private String msg;

    public MyCustomProgressDialog(Context context, String msg) {
        super(context, R.style.DialogStyle);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_custom_progress);
        setCanceledOnTouchOutside(false);
        TextView msg_tv = (TextView) findViewById(R.id.my_progress_msg_tv);
        msg_tv.setText(msg);
    }
}
