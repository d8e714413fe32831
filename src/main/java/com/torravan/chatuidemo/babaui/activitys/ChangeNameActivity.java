/*
 * Lets the user type a new user name and returns it to the caller as the "nickname" extra with
 * RESULT_OK. It makes no network call itself.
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

/**
 * description ： 修改用户名
 */

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private EditText change_et;
    private ImageView right_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
    }

    private void initView() {
        right_img = (ImageView) findViewById(R.id.right_img);
        change_et = (EditText) findViewById(R.id.change_et);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("修改用户名");

        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setVisibility(View.VISIBLE);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // The text is not trimmed, so input made only of spaces passes the empty check.
                String nickname = change_et.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show(this, "请输入用户名");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nickname);
                    // The result is set before onBackPressed, so the caller receives the nickname
                    // when this screen closes.
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                break;
        }
    }
}
