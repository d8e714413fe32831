/*
 * Payment screen with four modes, chosen by the "from" extra: a wallet top-up, paying an existing
 * order, buying a membership package, and creating then paying a booking. initView sets the
 * visible sections and the payType code string "result" for each mode, and getBalanceData fills in
 * the balance, banner and top-up presets. Taps, the adapter callback, the text watcher and server
 * replies all write the shared fields paytype, amount, packageid and orderid. The pay buttons then
 * dispatch on paytype to the balance API (payForOrder), to Alipay (aliPay runs PayTask on a worker
 * thread and posts the result to mHandler), or to WeChat (wxPay places a unified order on a worker
 * thread and sends a PayReq). In booking mode, ChekcData needs a time and an address, both
 * returned through onActivityResult, before createOrder gets the orderid and deposit and pays.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.RechargeAdapter;
import com.torravan.chatuidemo.babaui.bean.SkillBean;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.utils.alipay.PayResult;
import com.torravan.chatuidemo.babaui.utils.alipay.SignUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;
import com.torravan.chatuidemo.wxpay.DateUtils;
import com.torravan.chatuidemo.wxpay.MD5;
import com.torravan.chatuidemo.wxpay.MakeOrderNum;
import com.torravan.chatuidemo.wxpay.WxPayUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 方法功能：充值页面
 * 说明：paytype 0：余额支付 1：支付宝支付 2:微信支付
 * from=0 充值；1：订单支付  2：充值会员  3:下单支付
 */
public class RechargeActivity extends BaseActivity implements
        View.OnClickListener, RechargeAdapter.OnItemSelectListener{
    /**
     * Grid of preset top-up amounts, used only in mode 0; its adapter is rechargeAdapter.
     */
    private GridView money_gv;
    /**
     * Defaults to 1, so Alipay is used unless a wallet or WeChat row is tapped; onClick sets 0 for
     * the wallet, 1 for Alipay and 2 for WeChat.
     */
    private int paytype = 1;
    private RechargeAdapter rechargeAdapter;
    private LinearLayout vip_linear;
    private CheckBox wallet_ck, ali_ck, weixin_ck;
    private TextView deposit_tv;
    private Intent intent;
    private LinearLayout middle_linear;
    /**
     * Top-up presets from the server; each map carries an "isSelected" flag of "0" or "1" that the
     * adapter reads to mark the chosen item.
     */
    private List<Map<String, Object>> chongzhilist;
    private CustomProgressDialog customdialog;
    private Map<String, Object> userinfo, czBannerMap;
    private EditText input_money_et;
    private List<Map<String, Object>> dataList, vippacklist;
    private TextView name_tv, balance_tv, lock_tv, wallet_tv,can_use_balance;
    /**
     * Message code for Alipay results on mHandler; it differs from the 0, -1, -2 and 800 codes
     * handled in the same switch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RechargeAdapter vipAdapter;
    /**
     * packageid stays empty until a membership package is picked, and pay_btn refuses mode 2 while
     * it is empty. amount is the amount to charge as text, set by typing, a preset, a package, the
     * intent or the createOrder reply.
     */
    private String packageid = "", amount;
    private GridView vip_gv;
    private TextView title_tv;
    /**
     * Static reference to the most recently created instance, assigned in initView; handler uses
     * it as the toast context.
     */
    public static RechargeActivity payActivity;
    private String uid;
    /**
     * Runs on the main looper because it is created during field initialisation. It dismisses the
     * progress dialog first, unless the activity is finishing, and then turns the result code into
     * a toast and, on success, a result and finish.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into its status and
                    // result fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e("update", "update---success----90000");
                        ToastUtils.show(RechargeActivity.this, "支付成功");
                        // For a booking, success first opens the order detail for orderid, so the
                        // user lands on the order that was just paid.
                        if (from == 3) {
                            Intent intent = new Intent(RechargeActivity.this, OrderDetailActivity.class);
                            intent.putExtra("orderid", orderid);
                            startActivity(intent);
                        }
                        // RESULT_OK tells the calling screen that the payment went through.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.show(RechargeActivity.this, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.show(RechargeActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                // Codes 0, -1, -2 and 800 give the same outcomes as the matching cases in handler.
                case 0:
                    // 支付成功
                    ToastUtils.show(RechargeActivity.this, "支付成功");
                    Log.e("update", "update---success----0000");
                    setResult(RESULT_OK);
                    if (from == 3) {
                        Intent intent = new Intent(RechargeActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderid", orderid);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case -1:
                    // 支付失败
                    ToastUtils.show(RechargeActivity.this, "支付失败");
                    break;
                case -2:
                    // 取消支付
                    ToastUtils.show(RechargeActivity.this, "取消支付");
                    break;
                case 800:
                    // 商户订单号重复或生成错误
                    ToastUtils.show(RechargeActivity.this, "商户订单号重复或生成错误");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code sent to the notify URL builders: "4" top-up, "2" order payment, "3" membership, "1"
     * booking, set from "from" in initView. Local variables named result in the callbacks shadow
     * this field, which is why createOrder reads RechargeActivity.this.result.
     */
    private String result;
    private IWXAPI apiWx;
    /**
     * Request codes for the date picker (TIME_RESULT) and the place picker (SELECT_PLACE, 99),
     * matched in onActivityResult.
     */
    private int TIME_RESULT = 7;
    private TextView destine_pay_tv, address_tv, skill_tv, duration_tv,
            start_time_tv, city_tv;
    /**
     * durationtimeStr starts at "1" hour, which matches the one-hour deposit shown by initView.
     * orderid is empty until it comes from the intent (mode 1) or from the createOrder reply (mode
     * 3).
     */
    private String durationtimeStr = "1",orderid="", vipendtime;
    private SkillBean bean;
    private List<String> durationStr;
    private RelativeLayout two_rel;
    private LinearLayout address_linear, content_linear, duration_linear, start_linear;
    private CheckBox destine_weixin_ck, destine_ali_ck, destine_balance_ck;
    /**
     * from is the screen mode; base is only a counter for initDestineData.
     */
    private int from, base,SELECT_PLACE=99;
    /**
     * orderId keeps the Alipay out_trade_no made in getOrderInfo and is separate from orderid, the
     * server order id.
     */
    private String orderId = "", selectTime = "", addressSelect = "",
            selectlatitude, selectlongitude;
    private LinearLayout one_linear;
    private LinearLayout balance_linear;
    /**
     * rentPrice is the unit price times the hours, servicePrice is 10% of rent, and allPrice is
     * their sum. They drive the deposit label and are passed to AmountDetailActivity.
     */
    double depositPrice, rentPrice, servicePrice, allPrice;
    private String depositPriceStr;
    private ImageView top_img;
    /**
     * Same outcomes as mHandler's codes 0, -1, -2 and 800, but its toasts use payActivity as
     * context; it is public so code holding the instance can post to it.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
            }
            switch (msg.what) {
                case 0:
                    // 支付成功
                    ToastUtils.show(payActivity, "支付成功");
                    if (from == 3) {
                        Intent intent = new Intent(RechargeActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderid", orderid);
                        startActivity(intent);
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case -1:
                    // 支付失败
                    ToastUtils.show(payActivity, "支付失败");
                    break;
                case -2:
                    // 取消支付
                    ToastUtils.show(payActivity, "取消支付");
                    break;
                case 800:
                    // 商户订单号重复或生成错误
                    ToastUtils.show(payActivity, "商户订单号重复或生成错误");
                    break;
                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run afterwards; its default
            // implementation does nothing.
            return false;
        }
    });
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initView must run first: the balance callback writes into views and rechargeAdapter,
        // which are created there.
        initView();
        getBalanceData();
    }

    /**
     * 获取个人账户余额数据
     */
    private void getBalanceData() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String result = (String) responseInfo.result;
                Map map = JsonUtil.jsonToMap(result);
                // A missing "error" key concatenates to "null", so only an explicitly empty error
                // string counts as success.
                if ((map.get("error") + "").equals("")) {
                    userinfo = (Map<String, Object>) map.get("userinfo");
                    chongzhilist = (List<Map<String, Object>>) map.get("chongzhilist");
                    czBannerMap = (Map<String, Object>) map.get("czbanner");
                    // The banner loads only when present; its "texturl" is opened later by a tap
                    // on top_img.
                    if (czBannerMap != null && czBannerMap.size() > 0) {
                        Glide.with(RechargeActivity.this).load("" + czBannerMap.get("imageurl")).into(top_img);
                    }
                    if (userinfo != null && userinfo.size() > 0) {
                        balance_tv.setText("" + userinfo.get("openaccount"));
                        lock_tv.setText("锁定余额（元）：" + userinfo.get("lockaccount"));
                        can_use_balance.setText("(" + userinfo.get("openaccount") + "可用)");
                        wallet_tv.setText("钱包支付 （余额：" + userinfo.get("openaccount") + ")");
                    }
                    // Presets are refreshed only in mode 0, because rechargeAdapter is created
                    // only in that mode.
                    if (from == 0 && chongzhilist != null && chongzhilist.size() > 0) {
                        rechargeAdapter.refreshData(chongzhilist, 0);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getUserAccount(uid);
    }

    private void initView() {
        intent = getIntent();
        // Publishes this instance through the static field before any payment can start.
        payActivity = RechargeActivity.this;
        input_money_et = (EditText) findViewById(R.id.input_money_et);
        // 通过WXAPIFactory工厂，获得IWXAPI的实例
        apiWx = WXAPIFactory.createWXAPI(this, null);
        apiWx.registerApp("YOUR_WX_APP_ID");
        if (!apiWx.isWXAppInstalled()) {
            ToastUtils.show(this, "没有安装微信");
        }
        if (!apiWx.isWXAppSupportAPI()) {
            ToastUtils.show(this, "当前微信版本不支持支付功能");
        }
        top_img=(ImageView)findViewById(R.id.top_img);
        one_linear = (LinearLayout) findViewById(R.id.one_linear);
        two_rel = (RelativeLayout) findViewById(R.id.two_rel);
        wallet_ck = (CheckBox) findViewById(R.id.wallet_ck);
        ali_ck = (CheckBox) findViewById(R.id.ali_ck);
        weixin_ck = (CheckBox) findViewById(R.id.weixin_ck);
        vip_gv = (GridView) findViewById(R.id.vip_gv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        balance_linear = (LinearLayout) findViewById(R.id.balance_linear);
        can_use_balance=(TextView)findViewById(R.id.can_use_balance);
        wallet_tv=(TextView)findViewById(R.id.wallet_tv);
        // The stored user id; every API call and notify URL in this screen carries it.
        uid = CommonSettingProvider.getUserId(RechargeActivity.this);
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        lock_tv = (TextView) findViewById(R.id.lock_tv);
        middle_linear = (LinearLayout) findViewById(R.id.middle_linear);
        vip_linear = (LinearLayout) findViewById(R.id.vip_linear);
        // With no extra, the mode defaults to 0, the top-up.
        from = intent.getIntExtra("from", 0);
        title_tv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.weixin_linear).setOnClickListener(this);
        findViewById(R.id.ali_linear).setOnClickListener(this);
        top_img.setOnClickListener(this);
        balance_linear.setOnClickListener(this);
        money_gv = (GridView) findViewById(R.id.money_gv);
        // Booking mode swaps in its own layout and builds the duration choices; every other mode
        // shows one_linear.
        if (from == 3) {
            two_rel.setVisibility(View.VISIBLE);
            one_linear.setVisibility(View.GONE);
            initDestineData();
        } else {
            one_linear.setVisibility(View.VISIBLE);
            two_rel.setVisibility(View.GONE);
        }
        /*from=0 充值*/
        if (from == 0) {
            result = "4";
            title_tv.setText("充值");
            middle_linear.setVisibility(View.VISIBLE);
            balance_linear.setVisibility(View.GONE);
            chongzhilist = new ArrayList<>();
            rechargeAdapter = new RechargeAdapter(RechargeActivity.this, chongzhilist, 0);
            rechargeAdapter.setOnItemSelectListener(this);
            money_gv.setAdapter(rechargeAdapter);
        } else if (from == 1) {
            // Order payment takes the order id and the amount from the caller and shows the wallet
            // option, which the top-up mode hides.
            result = "2";
            orderid=intent.getStringExtra("orderid");
            amount = intent.getStringExtra("amount");
            balance_linear.setVisibility(View.VISIBLE);
            middle_linear.setVisibility(View.GONE);
            title_tv.setText("支付方式");
        } else if (from == 2) {
            result = "3";
            title_tv.setText("充值会员");
            vipendtime = intent.getStringExtra("vipendtime");
            // An empty or missing end time means the user has no membership yet, so a different
            // greeting is shown.
            if (TextUtils.isEmpty(vipendtime)) {
                name_tv.setText(CommonSettingProvider.getNickName(this) + " ，您还不是巴巴会员");
            } else {
                name_tv.setText(CommonSettingProvider.getNickName(this) + " ，会员到期时间：" + vipendtime);
            }
            vip_linear.setVisibility(View.VISIBLE);
            vip_gv.setVisibility(View.VISIBLE);
            // Loads packages asynchronously; vip_gv stays empty until the reply arrives.
            initVipData();
            middle_linear.setVisibility(View.GONE);
        } else if (from == 3) {
            result = "1";
            deposit_tv = (TextView) findViewById(R.id.deposit_tv);
            destine_pay_tv = (TextView) findViewById(R.id.destine_pay_tv);
            address_tv = (TextView) findViewById(R.id.address_tv);
            address_linear=(LinearLayout)findViewById(R.id.address_linear);
            // The booking details come from a Parcelable extra; title, price and the ids sent by
            // createOrder are read from it.
            bean = intent.getParcelableExtra("skillbean");
            skill_tv = (TextView) findViewById(R.id.skill_tv);
            content_linear = (LinearLayout) findViewById(R.id.content_linear);
            duration_tv = (TextView) findViewById(R.id.duration_tv);
            duration_linear=(LinearLayout)findViewById(R.id.duration_linear);
            start_time_tv = (TextView) findViewById(R.id.start_time_tv);
            start_linear=(LinearLayout)findViewById(R.id.start_linear);
            destine_weixin_ck = (CheckBox) findViewById(R.id.destine_weixin_ck);
            destine_ali_ck = (CheckBox) findViewById(R.id.destine_ali_ck);
            destine_balance_ck = (CheckBox) findViewById(R.id.destine_balance_ck);
            city_tv = (TextView) findViewById(R.id.city_tv);

            title_tv.setText("订单");
            city_tv.setText(DemoApplication.getInstance().city);
            skill_tv.setText(bean.getTitle());
            start_linear.setOnClickListener(this);
            content_linear.setOnClickListener(this);
            address_linear.setOnClickListener(this);
            duration_linear.setOnClickListener(this);
            destine_pay_tv.setOnClickListener(this);
            findViewById(R.id.destine_balance_linear).setOnClickListener(this);
            findViewById(R.id.destine_ali_linear).setOnClickListener(this);
            findViewById(R.id.destine_weixin_linear).setOnClickListener(this);
            findViewById(R.id.amount_detail_linear).setOnClickListener(this);
            depositPriceStr=bean.getPrice();
            // Example: price "50" gives rent 50.0, service 5.0 and total 55.0; since that is at
            // least 10, the label shows mul(55.0, 0.05) = 2.75. Price "5" gives 5.5, below 10, so
            // the full 5.5 is shown as the deposit.
            if (!TextUtils.isEmpty(depositPriceStr)){
                depositPrice=Double.parseDouble(depositPriceStr);
                rentPrice=depositPrice*1;
                servicePrice=rentPrice*0.1;
                allPrice=rentPrice+servicePrice;
                if (allPrice<10){
                    deposit_tv.setText("定金¥" + allPrice + "元");
                }else {
                    deposit_tv.setText("定金¥" + mul(allPrice,0.05) + "元");
                }
            }
        }
        // Typing in the amount field clears every preset selection and takes the typed text as
        // amount.
        input_money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This loop and the refresh use chongzhilist and rechargeAdapter, which are set up
                // in mode 0.
                for (int i = 0; i < chongzhilist.size(); i++) {
                    chongzhilist.get(i).put("isSelected", "0");

                }
                rechargeAdapter.refreshData(chongzhilist, from);
                amount=editable.toString();
            }
        });
    }

    /**
     * Builds the hour choices "1" to "5" for the duration picker; picker index 0 maps to "1".
     */
    private void initDestineData() {
        durationStr = new ArrayList<>();
        base = 0;
        for (int i = 0; i < 5; i++) {
            base++;
            durationStr.add("" + base);
        }
    }

    /*会员套餐数据*/
    private void initVipData() {
        // Marks each package unselected before building the adapter in mode 1, so a selection is
        // reported to onItemSelect with from == 1.
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String result = (String) responseInfo.result;
                Map map = JsonUtil.jsonToMap(result);
                if ((map.get("error") + "").equals("")) {
                    vippacklist = (List<Map<String, Object>>) map.get("vippacklist");
                    if (vippacklist != null && vippacklist.size() > 0) {
                        for (int i = 0; i < vippacklist.size(); i++) {
                            vippacklist.get(i).put("isSelected", "0");
                        }
                        vipAdapter = new RechargeAdapter(RechargeActivity.this, vippacklist, 1);
                        vipAdapter.setOnItemSelectListener(RechargeActivity.this);
                        vip_gv.setAdapter(vipAdapter);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getVipPackinfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the content row behaves like the back button because the case falls through.
            case R.id.content_linear:
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.start_linear:
                // The chosen time arrives in onActivityResult under TIME_RESULT.
                startActivityForResult(new Intent(RechargeActivity.this,SelectDateActivity.class),TIME_RESULT);
                break;
            case R.id.duration_linear:
                showDuration();
                break;
            case R.id.address_linear:
                startActivityForResult(new Intent(RechargeActivity.this,SelectPlaceActivity.class),SELECT_PLACE);
                break;
            // The three payment rows act like radio buttons: each tap sets paytype and leaves
            // exactly one of the three boxes checked.
            case R.id.balance_linear:
                /*余额支付*/
                paytype = 0;
                ali_ck.setChecked(false);
                weixin_ck.setChecked(false);
                wallet_ck.setChecked(true);
                break;
            case R.id.ali_linear:
                /*支付宝支付*/
                paytype = 1;
                ali_ck.setChecked(true);
                weixin_ck.setChecked(false);
                wallet_ck.setChecked(false);
                break;
            case R.id.weixin_linear:
                /*微信支付*/
                paytype = 2;
                ali_ck.setChecked(false);
                weixin_ck.setChecked(true);
                wallet_ck.setChecked(false);
                break;
            // Prices are sent as strings through string concatenation.
            case R.id.amount_detail_linear:
                Intent intent=new Intent(this,AmountDetailActivity.class);
                intent.putExtra("rentPrice", "" + rentPrice);
                intent.putExtra("servicePrice", "" + servicePrice);
                intent.putExtra("allPrice", "" + allPrice);
                startActivity(intent);
                break;
            case R.id.top_img:
                // czBannerMap is null until getBalanceData succeeds, so taps before that are
                // ignored.
                if (czBannerMap == null) break;
                Intent topIntent=new Intent(this, WebSecondActivity.class);
                topIntent.putExtra("title","内容详情");
                topIntent.putExtra("url", czBannerMap.get("texturl") + "");
                startActivity(topIntent);
                break;
            case R.id.pay_btn:
                Log.e("pay", "paytype=" + paytype + "   amount=" + amount);
                Log.e("url","00000-----result="+result);
                if (from == 0) {
                    // The check compares exact strings, so only empty text, "0" and "." are
                    // refused here.
                    if (TextUtils.isEmpty(amount) || amount.equals("0") || amount.equals(".")) {
                        ToastUtils.show(this, "请输入充值金额！");
                        return;
                    }
                }
                // Membership payment needs a chosen package, because packageid goes into the
                // notify URL and the balance request.
                if (from == 2 && TextUtils.isEmpty(packageid)) {
                    ToastUtils.show(this, "请选择会员套餐！");
                    return;
                }
                // The wallet path shows a progress dialog because payForOrder is asynchronous; its
                // callbacks dismiss it. The Alipay and WeChat paths pass the payType code,
                // packageid and orderid on to the notify URL.
                switch (paytype) {
                    case 0:
                        customdialog = new CustomProgressDialog(RechargeActivity.this, "支付中……");
                        customdialog.setCancelable(true);
                        customdialog.show();
                        payForOrder(orderid);
                        break;
                    case 1:
                        Log.e("packageid", "packageid=" + packageid);
                        aliPay(result, packageid,orderid);
                        break;
                    case 2:
                        Log.e("packageid", "packageid=" + packageid);
                        wxPay(result,packageid,orderid);
                        break;
                }
                break;
            case R.id.destine_pay_tv:
                // Booking payment validates the time and address first; on success an order is
                // created and then paid using the current paytype.
                ChekcData();
                break;
            // The booking layout has its own three checkboxes but writes the same paytype field.
            case R.id.destine_balance_linear:
                /*余额支付*/
                paytype = 0;
                destine_weixin_ck.setChecked(false);
                destine_balance_ck.setChecked(true);
                destine_ali_ck.setChecked(false);
                break;

            case R.id.destine_ali_linear:
                /*支付宝支付*/
                paytype = 1;
                destine_weixin_ck.setChecked(false);
                destine_balance_ck.setChecked(false);
                destine_ali_ck.setChecked(true);
                break;
            case R.id.destine_weixin_linear:
                /*微信支付*/
                paytype = 2;
                destine_weixin_ck.setChecked(true);
                destine_balance_ck.setChecked(false);
                destine_ali_ck.setChecked(false);
                break;
        }
    }

    /*支付宝支付包*/
    private void aliPay(String payType, String packageId, String oid) {
        Log.e("amount", "amount=" + amount);
        // amount must already be set by this point; it becomes total_fee in the order string.
        String orderInfo = getOrderInfo("巴巴闲着", "巴巴闲着付款", amount, packageId, payType, oid);
        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        Log.e("sign", "sign=" + sign);
        // Only the signature is URL-encoded; the order fields are already quoted inside orderInfo.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result comes back on the worker thread, so it is handed to mHandler, which
                // shows toasts and finishes on the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Pays from the wallet. The mode picks the code and ids sent: mode 1 sends the order with "2",
     * mode 2 sends the package with "3", and mode 3 sends the order with "1". The dialog is
     * dismissed in both callbacks, unless the activity is finishing.
     */
    private void payForOrder(final String orderid) {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (!isFinishing()) {
                    if (customdialog != null && customdialog.isShowing()) {
                        customdialog.dismiss();
                    }
                }
                LogUtils.i("result-->" + responseInfo.result);
                String result = (String) responseInfo.result;
                Map map = JsonUtil.jsonToMap(result);
                if ((map.get("error") + "").equals("")) {
                    ToastUtils.show(RechargeActivity.this, "支付成功！");
                    // Only the booking path opens the order detail and sets RESULT_OK before
                    // finishing.
                    if (from==3){
                        Intent intent = new Intent(RechargeActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderid", orderid);
                        startActivity(intent);
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    // On a server error the server's own "msg" text is shown and the screen stays
                    // open.
                    ToastUtils.show(RechargeActivity.this, map.get("msg") + "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!isFinishing()) {
                    if (customdialog != null && customdialog.isShowing()) {
                        customdialog.dismiss();
                    }
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        if (from==1){
            api.banancePay(uid, orderid,"2", "");
        }else if (from==2){
            api.banancePay(uid, "","3", packageid);
        }else if (from==3){
            api.banancePay(uid, orderid,"1", "");
        }
    }

    /*充值事件*/
    @Override
    public void onItemSelect(int position, int from) {
        // Here "from" is the adapter's mode parameter (0 for presets, 1 for packages), which
        // shadows the activity field.
        if (from == 0) {
            for (int i = 0; i < chongzhilist.size(); i++) {
                if (position == i) {
                    amount = chongzhilist.get(i).get("price") + "";
                    // setText triggers the text watcher at once, which clears every flag and sets
                    // amount. The "1" flag is written after that, so the chosen item stays marked.
                    input_money_et.setText(chongzhilist.get(i).get("price") + "");
                    chongzhilist.get(i).put("isSelected", "1");
                } else {
                    chongzhilist.get(i).put("isSelected", "0");
                }
            }
            rechargeAdapter.refreshData(chongzhilist, from);
        } else if (from == 1) {
            /*充值会员*/
            for (int i = 0; i < vippacklist.size(); i++) {
                if (position == i) {
                    // A package choice sets both the charge amount ("need_money") and the package
                    // id sent to the server.
                    amount = vippacklist.get(i).get("need_money") + "";
                    packageid = vippacklist.get(i).get("id") + "";
                    vippacklist.get(i).put("isSelected", "1");
                } else {
                    vippacklist.get(i).put("isSelected", "0");
                }
            }
            vipAdapter.refreshData(vippacklist, from);
        }
    }

    /**
     * create the order info. 创建订单信息, payType：4 充值， 2：订单支付 3：充值会员 1：下单支付
     */
    private String getOrderInfo(String subject, String body, String price, String packageId, String payType, String oid) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "YOUR_ALIPAY_SELLER_ID" + "\"";

        // 商户网站唯一订单号
        orderId = getOutTradeNo();
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        String SERVER = Api.NotifyUrl(payType, uid, packageId,oid);
        orderInfo += "&notify_url=" + "\"" + SERVER + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        Log.e("sign", "orderInfo=" + orderInfo);
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        String s = "YOUR_RSA_PRIVATE_KEY";
        return SignUtils.sign(content, s);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /*微信支付*/
    private void wxPay(final String result, final String packageid, final String orderid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //统一下单
                SortedMap<Object, Object> packageParams = new TreeMap<Object, Object>();
                packageParams.put("appid", "YOUR_WX_APP_ID");
                packageParams.put("mch_id", "YOUR_WX_MCH_ID");
                packageParams.put("nonce_str", WxPayUtil.CreateNoncestr());
                packageParams.put("body", "巴巴闲着付款");
                String NOTIFY_URL = Api.NotifyUrl_wxpay(result,uid,packageid,orderid);
                packageParams.put("notify_url", NOTIFY_URL);
                packageParams.put("out_trade_no", MakeOrderNum.getOrderIdByUUId());
                packageParams.put("spbill_create_ip", DateUtils.getLocalIpAddress(RechargeActivity.this));
                // WeChat amounts are in fen: "12.5" becomes 1250. Math.round absorbs double error,
                // for example 0.29 * 100 = 28.999999999999996, which rounds to 29.
                String value = Math.round(Double.valueOf(amount) * 100) + "";
                packageParams.put("total_fee", value);
                packageParams.put("trade_type", "APP");
                // The order window starts now and expires 20 minutes later, with both times in
                // yyyyMMddHHmmss.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                Calendar nowTime = Calendar.getInstance();
                packageParams.put("time_start", df.format(nowTime.getTime()));
                nowTime.add(Calendar.MINUTE, 20);
                packageParams.put("time_expire", df.format(nowTime.getTime()));
                packageParams.put("fee_type", "CNY");
                packageParams.put("device_info", "WEB");
                packageParams.put("detail", "巴巴闲着付款");
                // The signature is computed over every parameter before "sign" itself is added to
                // the map.
                String sign = WxPayUtil.createSign("UTF-8", packageParams);
                packageParams.put("sign", sign);
                String requestXML = WxPayUtil.getRequestXml(packageParams);
                String resXml = WxPayUtil.httpsRequest("https://api.mch.weixin.qq.com/pay/unifiedorder", "POST", requestXML);
                if (TextUtils.isEmpty(resXml)) {
                    LogUtils.d("WxPayUtil.httpsRequest  error ");
                }
                Map map = WxPayUtil.doXMLParse(resXml);
                LogUtils.d(map.toString());
                // A FAIL return code is only logged; the check below still decides whether a
                // PayReq is sent.
                if ("FAIL".equalsIgnoreCase(map.get("return_code").toString())) {
                    LogUtils.d("微信返回失败信息。。。。");
                }
                // A PayReq is sent only when both return_code and result_code are SUCCESS; every
                // other reply is logged.
                if ("SUCCESS".equalsIgnoreCase(map.get("result_code").toString()) &&
                        "SUCCESS".equalsIgnoreCase(map.get("return_code").toString())) {
                    String prepay_id = map.get("prepay_id").toString();
                    String nonce_str = map.get("nonce_str").toString();
                    if (prepay_id != null && nonce_str != null) {
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.partnerId = "YOUR_WX_MCH_ID";
                        req.prepayId = prepay_id;
                        req.nonceStr = nonce_str;
                        // The timestamp is System.currentTimeMillis, so it is in milliseconds.
                        req.timeStamp = String.valueOf(System.currentTimeMillis());
                        req.packageValue = "Sign=WXPay";
                        // The client request is signed again over these six fields, listed in
                        // alphabetical key order, by genPackageSign.
                        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                        signParams.add(new BasicNameValuePair("appid", req.appId));
                        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                        signParams.add(new BasicNameValuePair("package", req.packageValue));
                        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
                        req.sign = genPackageSign(signParams);
                        // Hands the request to the WeChat client; this method gets no payment
                        // result back.
                        apiWx.sendReq(req);
                    }
                } else {
                    LogUtils.d("微信返回失败信息。。。。");
                }
            }
        }).start();
    }
    /**
     * Joins the pairs as name=value& in list order, adds key=<API key>, and returns the MD5 hex
     * digest in upper case, e.g. over "appid=…&noncestr=…&…&timestamp=…&key=…".
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");
        String packageSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase(Locale.CHINA);
        Log.e("orion-packageSign-->", packageSign);
        return packageSign;
    }

    /**
     * 检查数据合法性
     */
    private void ChekcData() {
        // The duration is not checked because durationtimeStr defaults to "1".
        if (TextUtils.isEmpty(selectTime)) {
            ToastUtils.show(this, "请选择开始时间！");
            return;
        }
        // The address counts only with its latitude and longitude, which are all set together by
        // the place picker.
        if (TextUtils.isEmpty(addressSelect) || TextUtils.isEmpty(selectlatitude) || TextUtils.isEmpty(selectlongitude)) {
            ToastUtils.show(this, "请选择邀约地址！");
            return;
        }
        createOrder();
    }
    /**
     * Multiplies through BigDecimal built from Double.toString, so the decimal forms are
     * multiplied: 55.0 and 0.05 give 2.75.
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
    /*创建订单*/
    private void createOrder() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String result = (String) responseInfo.result;
                Map map = JsonUtil.jsonToMap(result);
                if ((map.get("error") + "").equals("")) {
                    orderid=map.get("orderid")+"";
                    amount=map.get("yixiangjin")+"";
                    // A missing "yixiangjin" concatenates to "null", which is not empty, so this
                    // check catches only an empty value.
                    if (TextUtils.isEmpty(amount)){
                        ToastUtils.show(RechargeActivity.this, "定金不正确！");
                        return;
                    }
                    switch (paytype) {
                        case 0:
                            payForOrder(orderid);
                            break;
                        case 1:
                            aliPay(RechargeActivity.this.result,packageid,orderid);
                            break;
                        case 2:
                            wxPay(RechargeActivity.this.result,packageid,orderid);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        // Sends both party ids, the skill group, the skill id, the chosen time, the hours, the
        // address and the coordinates taken from the bean and the pickers.
        api.createOrder(bean.getInitiatorid(), bean.getRecipientid(), bean.getSkillgroupid(),
                bean.getId(), selectTime, durationtimeStr, addressSelect, selectlongitude, selectlatitude);
    }

    /*时长*/
    private void showDuration() {
        // Picker of 1 to 5 hours. A choice updates durationtimeStr and recomputes the deposit:
        // price 50 for 3 hours gives rent 150, service 15 and total 165, so the label shows 5% of
        // 165.
        OptionsPickerView pvDisCat;
        pvDisCat = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        durationtimeStr = durationStr.get(options1);
                        if (!TextUtils.isEmpty(depositPriceStr)){
                            int  userTime=Integer.parseInt(durationtimeStr);
                            depositPrice=Double.parseDouble(depositPriceStr);
                            rentPrice=depositPrice*userTime;
                            servicePrice=rentPrice*0.1;
                            allPrice=rentPrice+servicePrice;
                            if (allPrice<10){
                                deposit_tv.setText("定金¥" + allPrice + "元");
                            }else {
                                // This branch multiplies the doubles directly instead of through
                                // mul.
                                deposit_tv.setText("定金¥" + (allPrice*0.05) + "元");
                            }
                        }
                        duration_tv.setText(durationtimeStr + "小时");
                    }
                }).setSubCalSize(14)
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .setTextColorCenter(Color.BLACK)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleText("时长（小时）").setContentTextSize(20)
                .setLineSpacingMultiplier((float) 2.0)
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .isCenterLabel(true).build();

        pvDisCat.setPicker(durationStr);
        pvDisCat.show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the earlier time and address unchanged.
        if (resultCode==RESULT_OK){
            if (requestCode==TIME_RESULT){
                selectTime=data.getStringExtra("time");
                if (!TextUtils.isEmpty(selectTime)){
                    start_time_tv.setText(selectTime);
                }
            }else if (requestCode==SELECT_PLACE){
                // Address, latitude and longitude arrive together and are all needed by ChekcData
                // before an order can be created.
                addressSelect=data.getStringExtra("address");
                selectlatitude=data.getStringExtra("latitude");
                selectlongitude=data.getStringExtra("longitude");
                address_tv.setText(addressSelect);
            }
        }
    }
}
