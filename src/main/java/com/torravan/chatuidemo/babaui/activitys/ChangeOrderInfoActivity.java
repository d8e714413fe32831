/*
 * Edits the start time and address of an existing order, whose id and duration come from the
 * launching intent. The city comes from the application instance. The two pickers fill the shared
 * selection fields through onActivityResult. The change button runs checkData, which requires both
 * a time and an address, then changeOrder sends them with the current user id.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

/**
 * description ： 修改预约信息
 */

public class ChangeOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private TextView address_tv;
    private TextView duration_tv;
    private TextView start_time_tv;
    /**
     * Request code for the place picker. It must differ from TIME_RESULT for onActivityResult to
     * route correctly.
     */
    private int SELECT_PLACE = 99;
    private String selectlatitude, selectlongitude;
    private String selectTime = "", addressSelect = "";
    private int TIME_RESULT = 7;
    private String orderid;
    private String duration;
    private Intent intent;
    private String uid;
    private TextView city_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order_info);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        // Used only for display. If the extra is missing, the label reads "null小时".
        duration = intent.getStringExtra("duration");
        orderid = intent.getStringExtra("orderid");
        city_tv = (TextView) findViewById(R.id.city_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("修改预约信息");
        address_tv = (TextView) findViewById(R.id.address_tv);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.change_btn).setOnClickListener(this);
        findViewById(R.id.address_linear).setOnClickListener(this);
        findViewById(R.id.start_linear).setOnClickListener(this);

        duration_tv.setText(duration + "小时");

        // Taken from the app-wide instance, not from the intent.
        city_tv.setText(DemoApplication.getInstance().city);

    }


    /**
     * 检查数据
     */
    private void checkData() {

        // Both the time and the address must be chosen again on this screen before any change is
        // sent, even though the order already exists.
        if (TextUtils.isEmpty(selectTime)) {
            ToastUtils.show(this, "请选择开始时间！");
            return;
        }
        if (TextUtils.isEmpty(addressSelect) || TextUtils.isEmpty(selectlatitude) || TextUtils.isEmpty(selectlongitude)) {
            ToastUtils.show(this, "请选择邀约地址！");
            return;
        }
        changeOrder();  //修改数据
    }

    /**
     * 修改预约
     */
    private void changeOrder() {

        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // The error entry is looked up but not acted on. Whatever the reply, the screen
                // stays open and shows no message.
                JsonUtil.jsonToMap((String) responseInfo.result).get("error");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged. The user sees nothing.
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).changeOrder(uid, orderid, "", "", selectTime, "", addressSelect, selectlongitude, selectlatitude);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.start_linear:  //开始时间
                Intent startTime = new Intent(this, SelectDateActivity.class);
                startActivityForResult(startTime, TIME_RESULT);
                break;
            case R.id.address_linear:  //邀约地址
                Intent intent = new Intent(this, SelectPlaceActivity.class);
                startActivityForResult(intent, SELECT_PLACE);
                break;
            case R.id.change_btn:
                checkData();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, so earlier choices and their text stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_PLACE) {
            addressSelect = data.getStringExtra("address");
            selectlatitude = data.getStringExtra("latitude");
            selectlongitude = data.getStringExtra("longitude");
            address_tv.setText(addressSelect);
        } else if (requestCode == TIME_RESULT) {
            // An empty or missing time keeps the old label, but it clears selectTime, so checkData
            // will ask for the time again.
            selectTime = data.getStringExtra("time");
            if (!TextUtils.isEmpty(selectTime)) {
                start_time_tv.setText(selectTime);
            }
        }
    }
}
