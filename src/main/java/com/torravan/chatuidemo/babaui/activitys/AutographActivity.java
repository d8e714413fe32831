/*
 * Lets the user type a self-introduction and returns it to the caller under the extra "introduce"
 * with `RESULT_OK`. Going back, or confirming with empty text, returns no data.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.hyphenate.easeui.utils.ToastUtils;

public class AutographActivity extends BaseActivity implements View.OnClickListener {
    private EditText introduce_et;
    private ImageView right_img;
    private TextView title_tv;
    private ImageView back_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autograph);
        initView();
    }

    private void initView() {
        introduce_et = (EditText) findViewById(R.id.introduce_et);
        right_img = (ImageView) findViewById(R.id.right_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        title_tv.setText("自我介绍");
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                String introduce = introduce_et.getText().toString();
                // Empty text only shows a toast and keeps the screen open, so the caller never
                // receives an empty introduction.
                if (TextUtils.isEmpty(introduce)) {
                    ToastUtils.show(this, "请输入自我介绍！");
                } else {
                    Intent i = new Intent();
                    i.putExtra("introduce", introduce);
                    // The result is set before closing so that the caller's `onActivityResult`
                    // receives the text.
                    setResult(RESULT_OK, i);
                    onBackPressed();
                }

                break;
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
