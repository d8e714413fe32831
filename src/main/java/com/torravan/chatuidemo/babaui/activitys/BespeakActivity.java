/*
 * Runs the booking flow for the skill passed in as the extra. onClick sends the pay tap to
 * ChekcData. ChekcData either calls createOrder, whose success hands the new order id to
 * payForOrder, or calls payForOrder directly with the order it remembered. The fields orderid,
 * selectTime, durationtimeStr, addressSelect and the coordinates are shared between the picker
 * callbacks and these calls. Because of that, every picker result clears orderid before the next
 * pay tap reads it.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.bean.SkillBean;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Booking screen for the skill passed in as the "skillbean" extra. It collects a start time, a
 * duration and an address, then creates an order and immediately pays it. After a failed
 * payment the next tap pays that same order again, unless the time, duration or address changed.
 */
public class BespeakActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private LinearLayout start_linear;
    /**
     * Request code for the time picker. onActivityResult routes on it, so it must differ from
     * SELECT_PLACE.
     */
    private int TIME_RESULT = 7;
    private LinearLayout address_linear;
    private LinearLayout duration_linear;
    private LinearLayout content_linear;
    private TextView skill_tv;
    private TextView address_tv;
    private TextView duration_tv;
    private Intent intent;
    private SkillBean bean;
    private TextView start_time_tv;
    private TextView pay_tv;
    /**
     * Set only from the place picker's result. While either one is empty or null, ChekcData stops
     * before any network call.
     */
    private String selectlatitude, selectlongitude;
    private float base;
    private List<String> durationStr;
    /**
     * The duration that is sent if the picker is never used. The picker itself offers only the
     * values built in initData.
     */
    private String durationtimeStr = "1.0";
    private int SELECT_PLACE = 99;
    /**
     * Empty until a picker returns. ChekcData treats an empty value as "not chosen yet".
     */
    private String selectTime = "", addressSelect = "";
    /**
     * Cleared whenever the duration, time or address changes, so a changed booking creates a new
     * order instead of paying the stale one.
     */
    private String orderid = "";//已创建但未支付成功的订单

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bespeak);
        initView();
        initData();
    }

    /**
     * base starts at 1.0 and is incremented before each add, so the four passes produce "2.0",
     * "3.0", "4.0" and "5.0" (a float turned into a string).
     */
    private void initData() {
        durationStr = new ArrayList<>();
        base = 1.0f;
        for (int i = 0; i < 4; i++) {
            base += 1;
            durationStr.add(base + "");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        intent = getIntent();
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        address_linear = (LinearLayout) findViewById(R.id.address_linear);
        // The single source of the title and of all ids sent by createOrder and payForOrder.
        bean = intent.getParcelableExtra("skillbean");
        skill_tv = (TextView) findViewById(R.id.skill_tv);
        content_linear = (LinearLayout) findViewById(R.id.content_linear);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        duration_linear = (LinearLayout) findViewById(R.id.duration_linear);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        start_linear = (LinearLayout) findViewById(R.id.start_linear);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("预约");

        skill_tv.setText(bean.getTitle());
        findViewById(R.id.back_img).setOnClickListener(this);
        start_linear.setOnClickListener(this);
        content_linear.setOnClickListener(this);
        address_linear.setOnClickListener(this);
        duration_linear.setOnClickListener(this);
        pay_tv.setOnClickListener(this);
        findViewById(R.id.amount_detail_linear).setOnClickListener(this);

    }

    /**
     * 时长
     */
    private void showDuration() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Resetting orderid means the next pay tap creates a fresh order that carries the
                // new duration.
                orderid = "";
                // options1 indexes durationStr directly, because that same list is handed to the
                // picker below.
                durationtimeStr = durationStr.get(options1);
                duration_tv.setText(durationtimeStr + "小时");
            }
        }).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color))
                .setTextColorCenter(Color.BLACK).setTitleBgColor(getResources().getColor(R.color.white)).setTitleText("时长（小时）").setContentTextSize(20)
                .setLineSpacingMultiplier(2.0f).setTextColorCenter(getResources().getColor(R.color.theme_color)).isCenterLabel(true).build();

        pvOptions.setPicker(durationStr);
        pvOptions.show();
    }

    /**
     * 检查数据
     */
    private void ChekcData() {

        // The checks run in this order, so only the first missing field is reported.
        if (TextUtils.isEmpty(selectTime)) {
            ToastUtils.show(this, "请选择开始时间！");
            return;
        }
        if (TextUtils.isEmpty(addressSelect) || TextUtils.isEmpty(selectlatitude) || TextUtils.isEmpty(selectlongitude)) {
            ToastUtils.show(this, "请选择邀约地址！");
            return;
        }

        // An empty orderid means no order is pending. Otherwise the earlier unpaid order is paid
        // again and no second order is created.
        if (TextUtils.isEmpty(orderid)) {
            createOrder();
        } else {
            payForOrder(orderid, "1");
        }

    }

    /**
     * 去做邀约预约
     */
    private void createOrder() {

        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultmap = JsonUtil.jsonToMap((String) responseInfo.result);
                // If the map has no "error" entry, get returns null and the concatenation yields
                // "null". That is not "", so only an empty error string counts as success.
                String error = resultmap.get("error") + "";
                if (error.equals("")) {
                    // The id is kept in the field before paying, so that if the payment fails, the
                    // next tap goes straight to payForOrder.
                    orderid = resultmap.get("orderid") + "";
                    payForOrder(orderid, "1");

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only logged. orderid stays empty, so the next tap tries to create the order
                // again.
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).createOrder(bean.getInitiatorid(), bean.getRecipientid(), bean.getSkillgroupid(), bean.getId(), selectTime, durationtimeStr, addressSelect,
                selectlongitude, selectlatitude);

    }

    /**
     * 支付订单
     */
    private void payForOrder(String orderid, String amount) {
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultmap = JsonUtil.jsonToMap((String) responseInfo.result);
                // Same success test as in createOrder. On success the order list opens, RESULT_OK
                // reaches the caller and this screen finishes. Otherwise the server's error text
                // is shown and orderid is kept.
                String error = resultmap.get("error") + "";
                if (error.equals("")) {
                    Intent intent = new Intent(BespeakActivity.this, OrderActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(BespeakActivity.this, error);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // orderid is left untouched, so a retry pays the same order.
                ToastUtils.show(BespeakActivity.this, "支付失败");
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).banancePay(bean.getInitiatorid(), orderid, amount, "");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
            // Tapping content_linear behaves exactly like the back button.
            case R.id.content_linear:
                onBackPressed();
                break;
            case R.id.start_linear:  //开始时间
                Intent startTime = new Intent(this, SelectDateActivity.class);
                startActivityForResult(startTime, TIME_RESULT);
                break;
            case R.id.duration_linear:  //时长
                showDuration();
                break;
            case R.id.address_linear:  //邀约地址
                Intent intent = new Intent(this, SelectPlaceActivity.class);
                startActivityForResult(intent, SELECT_PLACE);
                break;
            case R.id.amount_detail_linear:   //金额详情
                Intent amountdetail = new Intent(this, AmountDetailActivity.class);
                startActivity(amountdetail);
                break;
            case R.id.pay_tv:
                ChekcData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from either picker clears the pending order, even if the values chosen are
        // unchanged.
        if (resultCode == RESULT_OK) {
            orderid = "";
            if (requestCode == TIME_RESULT) {
                // An empty or missing time leaves the old text on screen, but selectTime becomes
                // empty, so ChekcData will ask for the time again.
                selectTime = data.getStringExtra("time");
                if (!TextUtils.isEmpty(selectTime)) {
                    start_time_tv.setText(selectTime);
                }
            } else if (requestCode == SELECT_PLACE) {
                addressSelect = data.getStringExtra("address");
                selectlatitude = data.getStringExtra("latitude");
                selectlongitude = data.getStringExtra("longitude");
                address_tv.setText(addressSelect);
            }
        }
    }
}
