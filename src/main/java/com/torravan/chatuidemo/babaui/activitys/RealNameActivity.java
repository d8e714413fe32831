/*
 * Collects a real name and card number, checks that neither is empty, then passes both as
 * "realName" and "cardNum" extras to IdentityActivity and closes itself. checkData fills the
 * realName and cardNum fields that onClick then sends on.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.hyphenate.easeui.utils.ToastUtils;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;
    private EditText card_et;
    private EditText real_name_et;
    private String realName;
    private String cardNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }

    private void initView() {
        title_tv = ((TextView) findViewById(R.id.title_tv));
        title_tv.setText("实名认证");
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        card_et = ((EditText) findViewById(R.id.card_et));
        real_name_et = ((EditText) findViewById(R.id.real_name_et));
    }

    /**
     * Reads the fields in order and stops at the first empty one with a toast; on success realName
     * and cardNum hold the text that will be sent on.
     */
    private boolean checkData() {

        realName = real_name_et.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(this, "请输入真实姓名！");
            return false;
        }
        cardNum = card_et.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            ToastUtils.show(this, "请输入卡号！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.next_btn:
                // The extras are added only after checkData returns true, so they are never empty.
                if (checkData()) {
                    Intent intent = new Intent(RealNameActivity.this, IdentityActivity.class);
                    intent.putExtra("realName", realName);
                    intent.putExtra("cardNum", cardNum);
                    startActivity(intent);
                    // Finishing here means Back from the next screen does not return to this form.
                    finish();
                }
                break;
        }
    }
}
