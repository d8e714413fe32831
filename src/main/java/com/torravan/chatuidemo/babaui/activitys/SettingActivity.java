/*
 * Runs a settings screen that routes taps on its rows to WebActivity pages, the password screen,
 * or a logout flow. WebActivity learns which page to show from the integer "from" extra, which
 * takes one value per row. Logout first clears the push alias and the stored filter and card
 * values. It then asks DemoHelper to log out while a progress dialog is shown. Both result
 * callbacks switch back with runOnUiThread before touching views, since they may arrive on another
 * thread.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.hyphenate.easeui.utils.ToastUtils;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_logout;
    private ImageView back_img;
    private TextView title_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        btn_logout= (Button) findViewById(R.id.btn_logout);
        title_tv= (TextView) findViewById(R.id.title_tv);
        back_img= (ImageView) findViewById(R.id.back_img);
        title_tv.setText("设置");
        back_img.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        findViewById(R.id.about_us_linear).setOnClickListener(this);
        findViewById(R.id.account_linear).setOnClickListener(this);
        findViewById(R.id.shenming_linear).setOnClickListener(this);
        findViewById(R.id.help_linear).setOnClickListener(this);
        findViewById(R.id.clear_linear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Declared once and assigned per branch, because only the web-page branches need extras.
        Intent intent;
        switch (v.getId()) {
            case R.id.about_us_linear:
                intent=new Intent(this,WebActivity.class);
                // "from" selects the page in WebActivity: 3 for this row, and 1 and 2 for the two
                // rows further down.
                intent.putExtra("from",3);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // Setting the push alias to an empty string clears it, so this device is no longer
                // addressed by the user's alias.
                JPushInterface.setAlias(SettingActivity.this, "", null);
                // Every saved filter, plus the saved card number and name, is reset to an empty
                // string. The next account to log in then starts without leftover values.
                CommonSettingProvider.setFilterUniversity(this,"");
                CommonSettingProvider.setFilterBitrh(this,"");
                CommonSettingProvider.setFilterVip(this,"");
                CommonSettingProvider.setFilterPlace(this,"");
                CommonSettingProvider.setFilterTime(this,"");
                CommonSettingProvider.setFilterSex(this,"");
                CommonSettingProvider.setFilterAge(this,"");
                CommonSettingProvider.setSaveCardNumb(this,"");
                CommonSettingProvider.setSaveCardUserName(this,"");
                // logout runs last, so the local clears above stay in effect even if the remote
                // logout fails.
                logout();
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.account_linear:
                startActivity(new Intent(this,ChangePassActivity.class));
                break;
            case R.id.shenming_linear:
                intent=new Intent(this,WebActivity.class);
                intent.putExtra("from",1);
                startActivity(intent);
                break;
            case R.id.help_linear:
                intent=new Intent(this,WebActivity.class);
                intent.putExtra("from",2);
                startActivity(intent);
                break;
            case R.id.clear_linear:
                ToastUtils.show(this,"清理缓存成功！");
                break;
        }
    }

    private void logout() {
        // The dialog is final so that both callbacks can dismiss it. A touch outside it does not
        // close it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Finishing first removes this screen from the back stack. The activity is
                        // still a valid context for the startActivity call that follows.
                        pd.dismiss();
                        // show login screen
                        finish();
                        startActivity(new Intent(SettingActivity.this, BabaLoginActivity.class));

                    }
                });
            }

            // Progress updates are ignored, so the dialog shows a fixed message until success or
            // error.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On error the user stays on this screen, the dialog is gone, and a short
                        // toast appears. The local values cleared before logout stay cleared.
                        pd.dismiss();
                        Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
