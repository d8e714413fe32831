/*
 * Logs a user in with phone number and password. On success, it stores the returned profile, signs
 * into chat with the same credentials and opens the main screen. `checkData` validates the fields,
 * and `login` shows a progress dialog, posts the request and handles the reply. The progress
 * dialog is dismissed on both success and failure. The register button starts the registration
 * chain for a result; any `RESULT_OK` coming back closes this screen. The forgot-password link
 * opens `ResetActivity`.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;

import java.util.Map;

public class BabaLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText pass_et;
    private EditText phone_et;
    private String phone;
    private String pass;
    private CustomProgressDialog customdialog;
    private Button login_btn;
    private BabaLoginActivity activity;
    private TextView right_tv;
    /**
     * This is the request code for the registration screen. `onActivityResult` does not check it.
     */
    private int REGST_RESULT = 7;
    private TextView title_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baba_login);
        initView();
    }

    private void initView() {
        activity = this;
        title_tv = (TextView) findViewById(R.id.title_tv);
        phone_et = (EditText) findViewById(R.id.phone_et);
        pass_et = (EditText) findViewById(R.id.pass_et);
        right_tv = (TextView) findViewById(R.id.right_tv);
        login_btn = (Button) findViewById(R.id.login_btn);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("注册");
        title_tv.setText("登录");
        right_tv.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        findViewById(R.id.forget_tv).setOnClickListener(this);
    }

    /**
     * `login` runs only when both fields are non-empty. The first empty field shows a toast and
     * stops.
     */
    private void checkData() {
        phone = phone_et.getText().toString();
        pass = pass_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码！");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.show(this, "请输入密码！");
            return;
        }
        login();
    }

    /**
     * 登陆接口
     */
    private void login() {
        customdialog = new CustomProgressDialog(this, "登录中...");
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        customdialog.setCancelable(true);
        customdialog.show();

        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                // Success is judged by an empty "error" value in the reply.
                String error = map.get("error").toString();
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                if (error.equals("")) {
                    Map<String, Object> userInfo = (Map<String, Object>) map.get("userinfo");
                    // The user id is kept both in the application object and in
                    // `CommonSettingProvider`. Every stored field is turned into text with `+ ""`,
                    // so a missing key is stored as "null".
                    DemoApplication.getInstance().userid = userInfo.get("id") + "";
                    CommonSettingProvider.setUserId(activity, userInfo.get("id") + "");
                    CommonSettingProvider.setNickName(activity, userInfo.get("nickname") + "");
                    CommonSettingProvider.setGender(activity, userInfo.get("gender") + "");
                    CommonSettingProvider.setUniqueid(activity, userInfo.get("uniqueid") + "");
                    CommonSettingProvider.setAvatar(activity, userInfo.get("avatar") + "");
                    // 聊天以手机号登录,然后进入主页面
                    DemoHelper.getInstance().setCurrentUserName(phone);
                    // The null callback means the outcome of the chat login is not observed here.
                    // The main screen opens whether or not it succeeds.
                    EMClient.getInstance().login(phone, pass, null);
                    startActivity(new Intent(activity, BaBaMainActivity.class));
                    finish();
                } else {
                    // A failed login keeps the screen open with the server's message.
                    ToastUtils.show(activity, map.get("error") + "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
            }
        });
        api.login(phone, pass);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                startActivityForResult(new Intent(BabaLoginActivity.this, BabaRegisterActivity.class), REGST_RESULT);
                break;
            case R.id.login_btn:
                checkData();
                break;
            case R.id.forget_tv:
                startActivity(new Intent(BabaLoginActivity.this, ResetActivity.class));
                break;
        }
    }
}
