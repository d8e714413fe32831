package com.torravan.chatuidemo.babaui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * description ： 订单详情
 *
 * Extras: "orderid" (always), "name" (the other user's nickname, from OrderFragment; shown until
 * the order has loaded).
 *
 * Reply of Order/orderinfo (params userid, orderid). Every scalar is a JSON string:
 * {
 *   "error": "",                      // "" = success, otherwise a message (shown as a toast)
 *   "orderinfo": {
 *     "id":          order id,
 *     "addtime":     下单时间 text,
 *     "duration":    hours, e.g. "2",
 *     "zhuti":       theme (skill title),
 *     "zujin":       rent of the whole order (price × duration), e.g. "100",
 *     "statusCN":    state text shown as is, e.g. "待接单",
 *     "otherinfo":   { "id", "avatar" (URL), "nickname" }   // the other party of the asking user
 *     "status":      state code, see below,
 *     "isinitiator": "1" when the asking user booked the order, "0" when he was booked (recipient),
 *     "startime":    start time text as sent to createorder/changeorder, e.g. "2025年3月5日 09:00-10:00",
 *     "rendezvous":  meeting place,
 *     "price":       price per hour,
 *     "yixiangjin":  deposit,
 *     "paid":        amount the initiator has paid so far (the most he can get back by a refund),
 *     "needpay":     amount the initiator still has to pay now, "0" when nothing is due
 *                    (status 0: the deposit; status 2/3/4: the rest of the order),
 *     "refund":      { "type": "0" own reason | "1" other party's reason (as ApplyRefundActivity sends it),
 *                      "cause": reason text, "money": amount asked back }
 *                    present and non-empty only while status is "8", otherwise {} or absent,
 *     "steplist":    [ { "addtime", "content" } ]   // the order's steps, oldest first
 *   }
 * }
 *
 * status codes, and the actions this screen offers in each (I = initiator, R = recipient):
 *   "0" 待支付   unpaid (deposit not paid)
 *                I: 支付定金 RechargeActivity from=1 ("orderid", "amount"=needpay; Callback/accountpay result=2)
 *                I: 取消订单 CancleOrderReasonActivity from=0 (Order/quxiaoorder)
 *                I, R: 修改时间地点 ChangeOrderInfoActivity (Order/changeorder)
 *   "1" 待接单   deposit paid, waiting for the recipient
 *                R: 接单 Api.acceptOrder(chuli="1", cause="") (Order/acceptorder)
 *                R: 拒绝 Api.acceptOrder(chuli="2", cause=chosen reason)
 *                I: 取消订单 CancleOrderReasonActivity from=0
 *                I, R: 修改时间地点
 *   "2" 已接单   accepted, before the meeting
 *                R: 已到达 Api.hadArrived (Order/hadarrived)
 *                I: 支付尾款 when needpay > 0, RechargeActivity from=1
 *                I: 取消订单 CancleOrderReasonActivity from=1
 *                I: 申请退款 ApplyRefundActivity from=0 (Order/application_for_refund)
 *                I, R: 修改时间地点
 *   "3" 进行中   the recipient has arrived
 *                R: 完成 Api.finishOrder (Order/finishorder)
 *                I: 支付尾款 when needpay > 0
 *                I: 申请退款 ApplyRefundActivity from=0
 *   "4" 待评价   finished, not evaluated
 *                I: 评价 EvaluateActivity (Order/commitorder)
 *                I: 支付尾款 when needpay > 0
 *   "5" 已评价   evaluated (ended)
 *   "6" 已取消   cancelled (ended)
 *   "7" 已拒绝   refused by the recipient (ended)
 *   "8" 退款中   refund applied, waiting for the recipient
 *                I: 修改申请 ApplyRefundActivity from=1 (Order/change_shenqing)
 *                I: 撤销申请 Api.revokeShengQing (Order/revoke_sheqing) → back to the state before
 *                R: 同意退款 Api.agreeApply (Order/agreeapply) → "9"
 *                R: 拒绝退款 Api.refuceRefund (Order/refuse_tuikuan) → back to the state before
 *   "9" 已退款   refund agreed (ended)
 *   In every state: 订单进度 StepDetailActivity ("detail" = steplist).
 *
 * acceptOrder chuli: "1" = 接受 (cause ""), "2" = 拒绝 (cause = the reason picked in the dialog).
 * After an action succeeds or a started screen returns, the order is loaded again.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PAY = 1;
    private static final int REQUEST_CANCLE = 2;
    private static final int REQUEST_CHANGE = 3;
    private static final int REQUEST_REFUND = 4;
    private static final int REQUEST_EVALUATE = 5;

    private TextView title_tv;
    private ImageView head_img;
    private TextView name_tv, status_tv, theme_tv, start_time_tv, address_tv, duration_tv,
            price_tv, zujin_tv, deposit_tv, needpay_tv, addtime_tv, step_tv;
    private LinearLayout refund_linear;
    private TextView refund_cause_tv, refund_money_tv;
    private TextView pay_tv, cancel_tv, change_tv, refund_tv, change_refund_tv, revoke_tv,
            accept_tv, refuse_tv, arrive_tv, finish_tv, agree_tv, refuse_refund_tv, evaluate_tv;
    private Intent intent;
    private String uid;
    private String orderid;
    private String name;
    private Map<String, Object> orderMap;
    private String status = "";
    private boolean isInitiator;
    /**
     * Reasons offered when the recipient refuses an order; the picked one is sent as cause.
     */
    private String[] refuseReason = {"时间冲突，无法赴约", "地点太远，无法赴约", "其他"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        loadOrder();
    }

    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        orderid = intent.getStringExtra("orderid");
        name = intent.getStringExtra("name");
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("订单详情");
        findViewById(R.id.back_img).setOnClickListener(this);
        head_img = (ImageView) findViewById(R.id.head_img);
        name_tv = (TextView) findViewById(R.id.name_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        theme_tv = (TextView) findViewById(R.id.theme_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        zujin_tv = (TextView) findViewById(R.id.zujin_tv);
        deposit_tv = (TextView) findViewById(R.id.deposit_tv);
        needpay_tv = (TextView) findViewById(R.id.needpay_tv);
        addtime_tv = (TextView) findViewById(R.id.addtime_tv);
        step_tv = (TextView) findViewById(R.id.step_tv);
        refund_linear = (LinearLayout) findViewById(R.id.refund_linear);
        refund_cause_tv = (TextView) findViewById(R.id.refund_cause_tv);
        refund_money_tv = (TextView) findViewById(R.id.refund_money_tv);
        findViewById(R.id.step_linear).setOnClickListener(this);

        pay_tv = (TextView) findViewById(R.id.pay_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        change_tv = (TextView) findViewById(R.id.change_tv);
        refund_tv = (TextView) findViewById(R.id.refund_tv);
        change_refund_tv = (TextView) findViewById(R.id.change_refund_tv);
        revoke_tv = (TextView) findViewById(R.id.revoke_tv);
        accept_tv = (TextView) findViewById(R.id.accept_tv);
        refuse_tv = (TextView) findViewById(R.id.refuse_tv);
        arrive_tv = (TextView) findViewById(R.id.arrive_tv);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        agree_tv = (TextView) findViewById(R.id.agree_tv);
        refuse_refund_tv = (TextView) findViewById(R.id.refuse_refund_tv);
        evaluate_tv = (TextView) findViewById(R.id.evaluate_tv);
        pay_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        change_tv.setOnClickListener(this);
        refund_tv.setOnClickListener(this);
        change_refund_tv.setOnClickListener(this);
        revoke_tv.setOnClickListener(this);
        accept_tv.setOnClickListener(this);
        refuse_tv.setOnClickListener(this);
        arrive_tv.setOnClickListener(this);
        finish_tv.setOnClickListener(this);
        agree_tv.setOnClickListener(this);
        refuse_refund_tv.setOnClickListener(this);
        evaluate_tv.setOnClickListener(this);

        if (!TextUtils.isEmpty(name)) {
            name_tv.setText(name);
        }
    }

    /**
     * 获取订单详情
     */
    private void loadOrder() {
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    Map<String, Object> info = (Map<String, Object>) map.get("orderinfo");
                    if (info != null && info.size() > 0) {
                        orderMap = info;
                        showOrder();
                    }
                } else {
                    ToastUtils.show(OrderDetailActivity.this, error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).getOrderInfo(uid, orderid);
    }

    private void showOrder() {
        status = orderMap.get("status") + "";
        isInitiator = (orderMap.get("isinitiator") + "").equals("1");

        Map<String, Object> otherInfo = (Map<String, Object>) orderMap.get("otherinfo");
        if (otherInfo != null && otherInfo.size() > 0) {
            name_tv.setText("" + otherInfo.get("nickname"));
            if (!isFinishing()) {
                Glide.with(this).load("" + otherInfo.get("avatar")).bitmapTransform(new CropCircleTransformation(this)).into(head_img);
            }
        }
        status_tv.setText("" + orderMap.get("statusCN"));
        theme_tv.setText("" + orderMap.get("zhuti"));
        start_time_tv.setText("" + orderMap.get("startime"));
        address_tv.setText("" + orderMap.get("rendezvous"));
        duration_tv.setText(orderMap.get("duration") + "小时");
        price_tv.setText(orderMap.get("price") + "元/小时");
        zujin_tv.setText("¥ " + orderMap.get("zujin"));
        deposit_tv.setText("¥ " + orderMap.get("yixiangjin"));
        needpay_tv.setText("¥ " + orderMap.get("needpay"));
        addtime_tv.setText("" + orderMap.get("addtime"));

        List<Map<String, Object>> steps = (List<Map<String, Object>>) orderMap.get("steplist");
        if (steps != null && steps.size() > 0) {
            step_tv.setText("" + steps.get(steps.size() - 1).get("content"));
        } else {
            step_tv.setText("");
        }

        Map<String, Object> refund = (Map<String, Object>) orderMap.get("refund");
        if (status.equals("8") && refund != null && refund.size() > 0) {
            refund_linear.setVisibility(View.VISIBLE);
            refund_cause_tv.setText("" + refund.get("cause"));
            refund_money_tv.setText("¥ " + refund.get("money"));
        } else {
            refund_linear.setVisibility(View.GONE);
        }
        showActions();
    }

    /**
     * Shows exactly the buttons that the state allows to this side (see the table at the top).
     */
    private void showActions() {
        boolean needPay = hasToPay();
        boolean beforeStart = status.equals("0") || status.equals("1") || status.equals("2");

        setShown(pay_tv, isInitiator && (status.equals("0")
                || ((status.equals("2") || status.equals("3") || status.equals("4")) && needPay)));
        pay_tv.setText(status.equals("0") ? "支付定金" : "支付尾款");
        setShown(cancel_tv, isInitiator && beforeStart);
        setShown(change_tv, beforeStart);
        setShown(refund_tv, isInitiator && (status.equals("2") || status.equals("3")));
        setShown(change_refund_tv, isInitiator && status.equals("8"));
        setShown(revoke_tv, isInitiator && status.equals("8"));
        setShown(evaluate_tv, isInitiator && status.equals("4"));

        setShown(accept_tv, !isInitiator && status.equals("1"));
        setShown(refuse_tv, !isInitiator && status.equals("1"));
        setShown(arrive_tv, !isInitiator && status.equals("2"));
        setShown(finish_tv, !isInitiator && status.equals("3"));
        setShown(agree_tv, !isInitiator && status.equals("8"));
        setShown(refuse_refund_tv, !isInitiator && status.equals("8"));
    }

    private void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private boolean hasToPay() {
        String needpay = orderMap.get("needpay") + "";
        try {
            return Double.parseDouble(needpay) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Callback of the actions answered here (accept, refuse, arrived, finish, agree, refuse
     * refund, revoke): on success a toast and a reload, otherwise the server's message.
     */
    private RequestCallBack<Object> actionCallBack(final String okText) {
        return new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    ToastUtils.show(OrderDetailActivity.this, okText);
                    loadOrder();
                } else {
                    ToastUtils.show(OrderDetailActivity.this, error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        };
    }

    /**
     * 拒绝订单：选择理由后提交
     */
    private void showRefuseDialog() {
        new AlertDialog.Builder(this)
                .setTitle("拒绝理由")
                .setItems(refuseReason, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Api(OrderDetailActivity.this, actionCallBack("已拒绝该订单"))
                                .acceptOrder(uid, orderid, "2", refuseReason[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                return;
            case R.id.step_linear:
                // StepAdapter casts every row to HashMap; JsonUtil gives HashMap rows in an ArrayList.
                ArrayList<HashMap<String, Object>> detail = new ArrayList<>();
                if (orderMap != null && orderMap.get("steplist") instanceof ArrayList) {
                    detail = (ArrayList<HashMap<String, Object>>) orderMap.get("steplist");
                }
                Intent stepIntent = new Intent(this, StepDetailActivity.class);
                stepIntent.putExtra("detail", detail);
                startActivity(stepIntent);
                return;
        }
        if (orderMap == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.pay_tv:  //支付定金 / 尾款
                Intent payIntent = new Intent(this, RechargeActivity.class);
                payIntent.putExtra("from", 1);
                payIntent.putExtra("orderid", orderid);
                payIntent.putExtra("amount", orderMap.get("needpay") + "");
                startActivityForResult(payIntent, REQUEST_PAY);
                break;
            case R.id.cancel_tv:  //取消订单：接单前 from=0，接单后 from=1
                Intent cancleIntent = new Intent(this, CancleOrderReasonActivity.class);
                cancleIntent.putExtra("from", status.equals("2") ? 1 : 0);
                cancleIntent.putExtra("orderid", orderid);
                startActivityForResult(cancleIntent, REQUEST_CANCLE);
                break;
            case R.id.change_tv:  //修改时间地点
                Intent changeIntent = new Intent(this, ChangeOrderInfoActivity.class);
                changeIntent.putExtra("duration", orderMap.get("duration") + "");
                changeIntent.putExtra("orderid", orderid);
                startActivityForResult(changeIntent, REQUEST_CHANGE);
                break;
            case R.id.refund_tv:  //申请退款
                startRefund(0);
                break;
            case R.id.change_refund_tv:  //修改退款申请
                startRefund(1);
                break;
            case R.id.revoke_tv:  //撤销退款申请
                new Api(this, actionCallBack("已撤销退款申请")).revokeShengQing(uid, orderid);
                break;
            case R.id.evaluate_tv:  //评价
                Intent evaluateIntent = new Intent(this, EvaluateActivity.class);
                evaluateIntent.putExtra("orderid", orderid);
                startActivityForResult(evaluateIntent, REQUEST_EVALUATE);
                break;
            case R.id.accept_tv:  //接单
                new Api(this, actionCallBack("已接单")).acceptOrder(uid, orderid, "1", "");
                break;
            case R.id.refuse_tv:  //拒绝订单
                showRefuseDialog();
                break;
            case R.id.arrive_tv:  //已到达
                new Api(this, actionCallBack("已到达约定地点")).hadArrived(uid, orderid);
                break;
            case R.id.finish_tv:  //完成订单
                new Api(this, actionCallBack("订单已完成")).finishOrder(uid, orderid);
                break;
            case R.id.agree_tv:  //同意退款
                new Api(this, actionCallBack("已同意退款")).agreeApply(uid, orderid);
                break;
            case R.id.refuse_refund_tv:  //拒绝退款
                new Api(this, actionCallBack("已拒绝退款")).refuceRefund(uid, orderid);
                break;
        }
    }

    /**
     * from 0 applies for a refund, 1 changes the open application. "price" is the most that can
     * be asked back: what the initiator has paid.
     */
    private void startRefund(int from) {
        Intent refundIntent = new Intent(this, ApplyRefundActivity.class);
        refundIntent.putExtra("from", from);
        refundIntent.putExtra("price", orderMap.get("paid") + "");
        refundIntent.putExtra("duration", orderMap.get("duration") + "");
        refundIntent.putExtra("orderid", orderid);
        refundIntent.putExtra("zhuti", orderMap.get("zhuti") + "");
        startActivityForResult(refundIntent, REQUEST_REFUND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload on every return: a balance payment (RechargeActivity from=1) and
        // ChangeOrderInfoActivity finish without RESULT_OK.
        loadOrder();
    }
}
