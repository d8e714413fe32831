/*
 * Collects a refund request for an order and sends it through `Api`. The calling intent supplies
 * the price cap, duration, theme and order id, and `from` selects between a new refund request (0)
 * and a change to an existing one (1). Two `ReasonAdapter` lists show fixed reasons, and
 * `onItemSelect` keeps exactly one row selected across both lists. `onClick` checks the typed
 * amount and the chosen reason before `ChangeOrder` posts `typeStr`, `cause` and `money`. On an
 * empty server error, it returns `RESULT_OK` and closes.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ReasonAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener, ReasonAdapter.OnItemSelectListener {


    private ListViewForScrollView my_reason_list, other_reason_list;

    /**
     * Each row map holds "reason" (the text) and "isSelect" ("0" or "1"). The adapters render
     * these maps, so changing a flag and calling `refreshData` updates the screen.
     */
    private List<Map<String, Object>> myReasonList, otherReasonList;

    private ReasonAdapter myAdapter, otherAdapter;

    /**
     * The row index passed to `onItemSelect` is the index into these arrays, in this order.
     */
    private String[] myReason = {"邀约信息选错，重新预约", "我临时有事，改天再约"};
    private String[] otherReason = {"无法联系到对方", "对方不能赴约，申请退款", "对方与资料不符合，申请提款", "其他"};
    private ImageView right_img;
    private TextView title_tv;
    private TextView time_tv, theme_tv;
    private TextView price_tv;
    private EditText money_et;
    private String uid;
    private Intent intent;
    /**
     * 0 sends a refund request and 1 sends a change request. Any other value makes `ChangeOrder`
     * send nothing.
     */
    private int from;
    private String price;
    private String duration;
    /**
     * This is the largest amount accepted in `onClick`. It stays 0.0 when the "price" extra is
     * empty, so any positive amount is then rejected.
     */
    private double priceDou;
    private String orderid;
    private String zhuti;
    /**
     * These are filled by `onItemSelect` (`typeStr`, `cause`) and `onClick` (`money`), then read
     * by `ChangeOrder`.
     */
    private String typeStr, cause, money;
    private Double inputMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        // `initView` must run first: it creates both lists and finds the list views that
        // `initData` fills and binds.
        initView();
        initData();
    }

    private void initData() {
        for (int i = 0; i < myReason.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("reason", myReason[i]);
            map.put("isSelect", "0");
            myReasonList.add(map);
        }
        for (int i = 0; i < otherReason.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("reason", otherReason[i]);
            map.put("isSelect", "0");
            otherReasonList.add(map);
        }
        // The third argument is the adapter type (1 for the other-party list, 0 for the user's own
        // list). The adapter reports it back to `onItemSelect`, which uses it to tell the lists
        // apart.
        otherAdapter = new ReasonAdapter(this, otherReasonList, 1);
        myAdapter = new ReasonAdapter(this, myReasonList, 0);
        myAdapter.setOnItemSelectListener(this);
        otherAdapter.setOnItemSelectListener(this);

        my_reason_list.setAdapter(myAdapter);
        other_reason_list.setAdapter(otherAdapter);
    }

    private void initView() {
        price_tv = (TextView) findViewById(R.id.price_tv);
        theme_tv = (TextView) findViewById(R.id.theme_tv);
        intent = getIntent();
        from = intent.getIntExtra("from", 0);
        price = intent.getStringExtra("price");
        duration = intent.getStringExtra("duration");
        orderid = intent.getStringExtra("orderid");
        zhuti = intent.getStringExtra("zhuti");
        // This guards `parseDouble`, which would throw on an empty or missing price.
        if (!TextUtils.isEmpty(price)) {
            priceDou = Double.parseDouble(price);
            price_tv.setText("最多可退" + price + "元");
        }

        time_tv = (TextView) findViewById(R.id.time_tv);
        time_tv.setText(duration + "小时");

        theme_tv.setText(zhuti);

        myReasonList = new ArrayList<>();
        otherReasonList = new ArrayList<>();
        money_et = (EditText) findViewById(R.id.money_et);
        uid = CommonSettingProvider.getUserId(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        my_reason_list = (ListViewForScrollView) findViewById(R.id.my_reason_list);
        other_reason_list = (ListViewForScrollView) findViewById(R.id.other_reason_list);
        title_tv.setText("选择理由");
        right_img = (ImageView) findViewById(R.id.right_img);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setOnClickListener(this);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setVisibility(View.VISIBLE);
    }

    /**
     * 提交申请退款
     */
    private void ChangeOrder() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                // A missing "error" key becomes the text "null" here, which does not count as
                // success.
                String error = map.get("error") + "";
                if (error.equals("")) {
                    if (from == 0) {
                        ToastUtils.show(ApplyRefundActivity.this, "申请退款成功！");
                    } else if (from == 1) {
                        ToastUtils.show(ApplyRefundActivity.this, "修改申请成功！");
                    }
                    // The caller sees `RESULT_OK` only on success. A server error or a failed
                    // request leaves the screen open.
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        // Both endpoints take the same five values. Only the endpoint differs between a new
        // request and a change.
        if (from == 0) {
            api.refundMoney(uid, orderid, typeStr, cause, money);
        } else if (from == 1) {
            api.changeShengQing(uid, orderid, typeStr, cause, money);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // The checks run in order: the amount is present, then numeric, then within the
                // cap, then a reason has been chosen. The first failure shows a toast and stops.
                money = money_et.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show(this, "请输入修改价格！");
                    return;
                }
                try {
                    inputMoney = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    ToastUtils.show(this, "请输入修改价格！");
                    return;
                }
                // With price "50", an input of "60" gives 60.0 > 50.0 and is rejected, while "50"
                // passes because equality is allowed.
                if (inputMoney > priceDou) {
                    ToastUtils.show(this, "最多可退" + price + "元");
                    return;
                }
                if (TextUtils.isEmpty(cause)) {
                    ToastUtils.show(this, "请选择原因！");
                    return;
                }
                Log.e("change", "money=" + money + "   type=" + typeStr + "    cause=" + cause);
                ChangeOrder();
                break;
        }
    }

    @Override
    public void onItemSelect(int index, int adapterType) {
        // This becomes "0" or "1", so the server learns which reason group the chosen cause came
        // from.
        typeStr = adapterType + "";
        switch (adapterType) {
            case 0:
                // Clearing the opposite list first keeps a single selection across both lists.
                for (int i = 0; i < otherReasonList.size(); i++) {
                    otherReasonList.get(i).put("isSelect", "0");
                }
                otherAdapter.refreshData(otherReasonList, 1);
                // Example: tapping row 1 in the own-reason list sets `cause` to the second
                // `myReason` entry. Row 1 is flagged "1" and every other row is flagged "0".
                for (int i = 0; i < myReasonList.size(); i++) {
                    if (index == i) {
                        cause = myReasonList.get(i).get("reason") + "";
                        myReasonList.get(i).put("isSelect", "1");
                    } else {
                        myReasonList.get(i).put("isSelect", "0");
                    }
                }
                myAdapter.refreshData(myReasonList, adapterType);
                break;
            case 1:
                for (int i = 0; i < myReasonList.size(); i++) {
                    myReasonList.get(i).put("isSelect", "0");
                }
                myAdapter.refreshData(myReasonList, 0);
                for (int i = 0; i < otherReasonList.size(); i++) {
                    if (index == i) {
                        cause = otherReasonList.get(i).get("reason") + "";
                        otherReasonList.get(i).put("isSelect", "1");
                    } else {
                        otherReasonList.get(i).put("isSelect", "0");
                    }
                }
                otherAdapter.refreshData(otherReasonList, adapterType);
                break;
        }
    }
}
