/*
 * Resets a password by phone number. Tapping send creates a four-digit code, remembers which
 * number it was made for, and asks the server to deliver it; on success a 60-second countdown
 * starts. Confirm checks that every field is filled and that both the phone and the typed code
 * match the stored pair, then asks the server to reset the password. On success, saved filter
 * settings are cleared and the user is logged out and sent to the login screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.utils.ToastUtils;

import java.security.SecureRandom;
import java.util.Map;

public class ResetActivity extends BaseActivity implements View.OnClickListener {


    private TextView title_tv;
    /**
     * smsPhone is set only in getSMS, so confirming before any code has been requested fails the
     * match in checkData.
     */
    private String phoneNumb,passWord, numbInput, smsPhone;
    /**
     * Last generated code; 0 until getSMS runs.
     */
    private int random;
    private EditText new_pass_et, code_et, phone_et;
    private TextView send_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        initView();

    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("重置密码");
        new_pass_et = (EditText) findViewById(R.id.new_pass_et);
        code_et = (EditText) findViewById(R.id.code_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
    }

    /**
     * 判断输入的内容是否能提交
     */
    private boolean checkData() {
        // Re-reads all three fields on each confirm instead of relying on values captured when the
        // code was sent.
        phoneNumb = phone_et.getText().toString();
        passWord = new_pass_et.getText().toString();
        numbInput = code_et.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumb)) {
            ToastUtils.show(this, "请输入手机号码");
        } else if (TextUtils.isEmpty(passWord)) {
            ToastUtils.show(this, "请输入手机密码");
        } else if (TextUtils.isEmpty(numbInput)) {
            ToastUtils.show(this, "请输入验证码!");
        } else if (!phoneNumb.equals(smsPhone) || !numbInput.equals(random + "")) {
            ToastUtils.show(this, "您输入验证码错误");
        } else {
            return true;
        }
        return false;

    }
    /**
     * 倒计时
     */
    private void StartTime() {
        // Counts down 60 s in 1 s ticks. While it runs, the send button is not clickable and shows
        // the remaining milliseconds divided by 1000; when it ends, the button is enabled again.
        // Each successful send makes a new timer.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long miII) {
                send_tv.setClickable(false);
                send_tv.setText(miII / 1000 + "s后可重新获取");
            }

            @Override
            public void onFinish() {
                send_tv.setClickable(true);
                send_tv.setText("重新获取验证码");
            }
        };
        timer.start();
    }

    /**
     * 发送短信
     */
    private void getSMS() {
        // 四位验证码 1000-9999
        random = new SecureRandom().nextInt(9000) + 1000;
        // Ties the code to this number so checkData can reject it if used with another one.
        smsPhone = phoneNumb;
        // The countdown starts only when the reply's "error" field is empty; otherwise the message
        // is toasted and the button stays clickable. Network failures are only logged.
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("返回其他邀请-->"+arg0.result);
                Map<?, ?> mp = JsonUtil.jsonToMap((String) arg0.result);
                if (mp.get("error").toString().equals("")){
                    StartTime();
                }else{
                    ToastUtils.show(ResetActivity.this,(String) mp.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("返回其他邀请-->HttpException" + arg0);
            }
        }).registeRcode(phoneNumb, random + "");
    }

    /**
     * 重置密码
     */
    private void resetPassWord(){
        // Sends phoneNumb and passWord exactly as checkData last read them.
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("返回其他邀请-->"+arg0.result);
                Map<?, ?> mp = JsonUtil.jsonToMap((String) arg0.result);
                if (mp.get("error").toString().equals("")){
                    ToastUtils.show(ResetActivity.this,"修改成功，请重新登录");
                    // Clears four saved filter values before logging out.
                    CommonSettingProvider.setFilterUniversity(ResetActivity.this,"");
                    CommonSettingProvider.setFilterBitrh(ResetActivity.this,"");
                    CommonSettingProvider.setFilterVip(ResetActivity.this,"");
                    CommonSettingProvider.setFilterPlace(ResetActivity.this,"");
                    logout();
                }else{
                    ToastUtils.show(ResetActivity.this,(String) mp.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("返回其他邀请-->HttpException" + arg0);
            }
        }).resetPass(phoneNumb, passWord);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The dialog cannot be dismissed by touching outside it. Both logout outcomes touch it
        // only through runOnUiThread. Success finishes this screen and opens login; an error only
        // closes the dialog.
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        finish();
                        startActivity(new Intent(ResetActivity.this, BabaLoginActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                // Sending needs only a non-empty phone number; the other fields are checked on
                // confirm.
                phoneNumb = phone_et.getText().toString();
                if (TextUtils.isEmpty(phoneNumb)){
                    ToastUtils.show(this, "请输入手机号码！");
                    return;
                }
                getSMS();
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.sure_btn:
                if (checkData()){
                    resetPassWord();
                }
                break;
        }
    }
}
