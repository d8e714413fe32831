/*
 * Lists the topics offered for a recipient and sends the user on to payment for a chosen one. The
 * recipient id comes from the intent in initView and is sent with chooseSkill in initData, so
 * initView must run first; the skillgroup list of the reply becomes the list adapter. Tapping a
 * row of type "1" packs its fields and the current user id into a SkillBean and opens
 * RechargeActivity for a result. When that request returns, this screen finishes too.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.SelectThemeAdapter;
import com.torravan.chatuidemo.babaui.bean.SkillBean;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * 选择主题
 */

public class SelectThemeActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;
    private ListView theme_list;
    private List<Map<String, Object>> dataList;
    private SelectThemeAdapter adapter;
    /**
     * 接收对方的id
     */
    private String recipientid;
    private Intent intent;
    /**
     * Request code for the recharge screen; onActivityResult matches on it to decide whether to
     * finish.
     */
    public static int PAY_RESULT = 77;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        initView();
        initData();
    }
    /**
     * 获取主题数据
     */
    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                // Success requires an error field that prints empty; without a non-empty
                // skillgroup list no adapter is set, so the list stays blank and taps cannot
                // occur.
                if (("" + map.get("error")).equals("")) {
                    dataList = (List<Map<String, Object>>) map.get("skillgroup");
                    if (dataList != null && dataList.size() > 0) {
                        adapter = new SelectThemeAdapter(SelectThemeActivity.this, dataList);
                        theme_list.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).chooseSkill(recipientid);

    }

    private void initView() {
        intent = getIntent();
        recipientid = intent.getStringExtra("recipientid");
        title_tv = (TextView) findViewById(R.id.title_tv);
        theme_list = (ListView) findViewById(R.id.theme_list);
        title_tv.setText("选择主题");
        findViewById(R.id.back_img).setOnClickListener(this);
        theme_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto dataList because the adapter was built over it; rows of
                // any type other than "1" do nothing when tapped.
                Map<String, Object> map = dataList.get(position);
                String type = "" + map.get("type");
                SkillBean skillBean = new SkillBean();
                if (type.equals("1")) {
                    //跳转充值或者扣除代币界面
                    skillBean.setId("" + map.get("id"));
                    skillBean.setInitiatorid(CommonSettingProvider.getUserId(SelectThemeActivity.this));
                    skillBean.setRecipientid(recipientid);
                    skillBean.setPrice("" + map.get("price"));
                    skillBean.setSkillgroupid("" + map.get("skillgroupid"));
                    skillBean.setTitle("" + map.get("title"));

                    Intent toPayIntent = new Intent(SelectThemeActivity.this, RechargeActivity.class);
                    toPayIntent.putExtra("skillbean", skillBean);
                    toPayIntent.putExtra("from", 3);
                    startActivityForResult(toPayIntent, PAY_RESULT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request closes the screen, so leaving the payment screen by
        // back also returns past this list.
        if (requestCode == PAY_RESULT) {
            //从支付界面返回后关闭当前界面
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
