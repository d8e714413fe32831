/*
 * Lets the signed-in user change their password. Tapping the right-hand title-bar icon first
 * checks that both fields are filled, then sends the stored user id with the old and new passwords
 * through Api.changePass. A response whose error field is empty counts as success: the activity
 * clears four stored filter settings and logs the chat session out. Only after the logout callback
 * succeeds does it close itself and open BabaLoginActivity. Any other error text from the server
 * is shown as a toast instead.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.Map;

public class ChangePassActivity extends Activity implements View.OnClickListener{

    private ImageView right_img;
    private TextView title_tv;
    private EditText old_pass_et,new_pass_et;
    /**
     * oldPass and newPass hold the text that checkData last read. They do not follow the fields as
     * the user types, so checkData must run before changePassWord sends them.
     */
    private String uid,oldPass,newPass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        initView();
    }


    private void initView() {
        // uid is read once, at creation, so every request from this screen sends the id that was
        // stored at that moment.
        uid = CommonSettingProvider.getUserId(ChangePassActivity.this);
        title_tv = (TextView)findViewById(R.id.title_tv);
        old_pass_et = (EditText)findViewById(R.id.old_pass_et);
        new_pass_et = (EditText)findViewById(R.id.new_pass_et);
        title_tv.setText("修改密码");
        right_img = (ImageView)findViewById(R.id.right_img);
        // The right image is made visible and wired to this activity as the submit control; its
        // clicks reach onClick under right_img.
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    /**
     * Reads both fields into oldPass and newPass, then rejects the first empty one with a toast
     * and returns false. Only emptiness is checked: whitespace-only text, or a new password equal
     * to the old one, still passes and is left to the server.
     */
    private boolean checkData() {
        oldPass = old_pass_et.getText().toString();
        newPass = new_pass_et.getText().toString();

        if(TextUtils.isEmpty(oldPass)){
            ToastUtils.show(ChangePassActivity.this,"请输旧密码");
            return false;
        }

        if(TextUtils.isEmpty(newPass)){
            ToastUtils.show(ChangePassActivity.this,"请输入新密码");
            return false;
        }
        return true;
    }

    private void changePassWord(){
        Api api = new Api(ChangePassActivity.this, new RequestCallBack() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("返回其他邀请-->"+responseInfo.result);
                // The body is parsed as JSON into a map. Success means an error value whose string
                // form is empty, e.g. {"error":""}. Any other text is shown to the user unchanged.
                Map<?, ?> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if(map.get("error").toString().equals("")){
                    ToastUtils.show(ChangePassActivity.this,"修改成功，请重新登录！");

                    // The four saved filter preferences are reset to empty strings before logout,
                    // so the next login starts with no filters.
                    CommonSettingProvider.setFilterUniversity(ChangePassActivity.this, "");
                    CommonSettingProvider.setFilterBitrh(ChangePassActivity.this, "");
                    CommonSettingProvider.setFilterVip(ChangePassActivity.this, "");
                    CommonSettingProvider.setFilterPlace(ChangePassActivity.this, "");
                    logout();

                }else{
                    ToastUtils.show(ChangePassActivity.this,(String) map.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures are only logged: the user gets no toast and stays on the form.
                LogUtils.i("返回其他邀请-->HttpException"+e);
            }
        });
        api.changePass(uid,oldPass,newPass);
    }

    /**
     * Shows a progress dialog that a touch outside cannot cancel, then asks DemoHelper to log out.
     * Both callback outcomes post their work through runOnUiThread before touching the dialog or
     * starting activities.
     */
    private void logout() {
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // This screen is finished as the login screen is started, so it is not
                        // left behind the login screen.
                        finish();
                        startActivity(new Intent(ChangePassActivity.this, BabaLoginActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a logout error only the dialog closes. The password change has
                        // already succeeded on the server, and the user stays on this screen.
                        pd.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                if(checkData()){
                    changePassWord();
                }
                break;
        }
    }
}
