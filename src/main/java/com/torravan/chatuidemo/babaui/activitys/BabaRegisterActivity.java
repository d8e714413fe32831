package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.hyphenate.easeui.utils.ToastUtils;

/**
 * First step of registration: it collects a phone number and password and passes them to
 * `PerfectInfoActivity`. When that screen returns `RESULT_OK`, this screen sets `RESULT_OK` for
 * its own caller and finishes. The result is relayed back to the login screen, which then closes
 * too.
 */
public class BabaRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the request code for `PerfectInfoActivity`. `onActivityResult` does not check it.
     */
    private int REGST_RESULT = 7;
    private EditText phone_et;
    private String phoneNumb;
    private EditText pass_et;
    private String passWord;
    private TextView title_tv;

    private Button next_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babaregister);
        initView();
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("注册");
        pass_et = (EditText) findViewById(R.id.pass_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    /**
     * Returns true only when both fields are non-empty. It also stores them in `phoneNumb` and
     * `passWord` for `onClick`.
     */
    private boolean checkData() {
        phoneNumb = phone_et.getText().toString();
        passWord = pass_et.getText().toString();
        if (TextUtils.isEmpty(phoneNumb)) {
            ToastUtils.show(this, "请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.show(this, "请输入手机密码");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                if (checkData()) {
                    // The next screen receives the phone and password as the "phone" and "pass"
                    // extras.
                    Intent intent = new Intent(this, PerfectInfoActivity.class);
                    intent.putExtra("phone", phoneNumb);
                    intent.putExtra("pass", passWord);
                    startActivityForResult(intent, REGST_RESULT);
                }
                break;
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Passing `RESULT_OK` on lets the login screen know registration finished.
            setResult(RESULT_OK);
            finish();
        }
    }
}
