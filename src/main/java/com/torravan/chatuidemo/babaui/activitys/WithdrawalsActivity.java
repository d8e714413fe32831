/*
 * Collects an amount, a card number, a holder name and a bank picked from a drop-down list, checks
 * the amount against a balance handed in by the starting Intent, and sends all of it to the server
 * through Api. onCreate reads the views and extras first, then starts a request for share text,
 * then builds the bank list and its popup. The share fields are filled only when that reply
 * arrives, so they stay empty strings until then. Card number and holder are prefilled from
 * CommonSettingProvider and saved back there only after a reply with an empty error. When that
 * reply's first value is "1", a share sheet opens instead of the screen closing.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WithdrawalsActivity extends Activity implements View.OnClickListener{

    private ImageView back_img;
    private TextView title_tv;
    private EditText amount_ed, card_number_ed, card_user;
    private TextView bank_tv;
    private Intent intent;
    private SpinerPopWindow<String> mSpinerPopWindow;
    private List<String> list;
    private Button btn_submit;
    /**
     * Hold the values last read by checkedData, plus the chosen bank. submitInfo and its reply
     * handler read these, so checkedData must run before each submit.
     */
    private String money, bankcard, kaihuren,uid,dep_type,bank;
    /**
     * Read once in initView from the "balance" extra, which must be a numeric string because
     * parseDouble throws otherwise.
     */
    private double balance;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initView();
        // Only starts the request; the share fields get their values later, in its callback.
        getShareInfo();
        initData();
    }

    private void initData() {
        list = new ArrayList<>();
        list.add("支付宝");
        list.add("中国工商银行");
        list.add("中国农业银行");
        list.add("中国银行");
        list.add("中国建设银行");
        list.add("交通银行");
        list.add("中信银行");
        list.add("中国光大银行");
        list.add("华夏银行");
        list.add("中国民生银行");
        list.add("招商银行");
        list.add("兴业银行");
        list.add("广发银行");
        list.add("平安银行");
        list.add("上海浦东发展银行");
        list.add("恒丰银行");
        list.add("浙商银行");
        list.add("渤海银行");
        list.add("中国邮政储蓄银行");
        list.add("北京银行");
        list.add("上海银行");
        // List order fixes the positions the popup reports, and itemClickListener maps a position
        // back through this same list, so the two must stay in step.
        mSpinerPopWindow = new SpinerPopWindow<>(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }

    private void initView() {
        uid = DemoApplication.getInstance().userid;
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        intent = getIntent();
        dep_type = intent.getStringExtra("dep_type");
        balance = Double.parseDouble(intent.getStringExtra("balance"));
        btn_submit = (Button) findViewById(R.id.btn_submit);
        amount_ed = (EditText) findViewById(R.id.amount_ed);
        card_number_ed = (EditText) findViewById(R.id.card_number_ed);
        card_user = (EditText) findViewById(R.id.card_user);
        bank_tv = (TextView) findViewById(R.id.bank_tv);

        title_tv.setText("提现");

        back_img.setOnClickListener(this);
        bank_tv.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The default matches list entry 0, so the field shows a valid choice before the popup is
        // ever opened.
        bank = "支付宝";
        bank_tv.setText(bank);

        // Prefill from values saved by an earlier successful submit; an empty saved value leaves
        // the field blank.
        bankcard = CommonSettingProvider.getSaveCardNumb(this);
        if (!TextUtils.isEmpty(bankcard)) {
            card_number_ed.setText(bankcard);
        }

        kaihuren = CommonSettingProvider.getSaveCardUserName(this);
        if (!TextUtils.isEmpty(kaihuren)) {
            card_user.setText(kaihuren);
        }
        // The down arrow marks the popup as closed. onClick switches to the up arrow and
        // dismissListener puts this one back.
        setTextImage(R.drawable.tixian_down_arrow);
    }

    private void setTextImage(int resImg) {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size before it is placed on the right of bank_tv.
        Drawable drawable = getResources().getDrawable(resImg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        bank_tv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:onBackPressed();
                break;
            case R.id.bank_tv:
                // Width is matched to bank_tv at open time, when the view is laid out, so the
                // drop-down lines up with the field it opens under.
                mSpinerPopWindow.setWidth(bank_tv.getWidth());
                mSpinerPopWindow.showAsDropDown(bank_tv);
                setTextImage(R.drawable.tixian_up_arrow);
                break;
            case R.id.btn_submit:
                // submitInfo sends the values checkedData has just stored, so the check has to run
                // first.
                if (checkedData()) {
                    submitInfo();
                }
                break;
        }
    }

    /**
     * Reads all three fields into the shared fields, then shows a toast and returns false at the
     * first check that fails. Only an amount above the balance is refused: with balance 100, "150"
     * fails and "100" passes, because the test is strict.
     */
    private boolean checkedData() {
        money = amount_ed.getText().toString();
        bankcard = card_number_ed.getText().toString();
        kaihuren = card_user.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "请输入提现金额");
            return false;
        }
        // This check runs before the card and holder checks. An amount that is not a number,
        // such as ".", is refused like an empty one.
        try {
            if (balance < Double.parseDouble(money)) {
                ToastUtils.show(this, "您的余额不足");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtils.show(this, "请输入提现金额");
            return false;
        }
        // Card and holder are only tested for emptiness, so text made only of spaces passes.
        if (TextUtils.isEmpty(bankcard)) {
            ToastUtils.show(this, "请输入卡号");
            return false;
        }
        if (TextUtils.isEmpty(kaihuren)) {
            ToastUtils.show(this, "请输入开户人");
            return false;
        }
        return true;
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            // The picked name goes into bank, which submitInfo sends as the bank argument.
            bank = list.get(position);
            bank_tv.setText(bank);
        }
    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets the arrow on every dismissal, whether or not an item was picked.
            setTextImage(R.drawable.tixian_down_arrow);
        }
    };

    /**
     * They start as empty strings so that showShare gets text, not null, if the share request has
     * not answered or returned an error.
     */
    private String sharetitle = "", shareurl = "", sharedesc = "", shareimage = "";

    private void getShareInfo() {
        Api api = new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // A missing error key turns into "null" through the concatenation, so only an
                // error that is present and empty counts as success. Otherwise the fields keep
                // their earlier values.
                if (("" + map.get("error")).equals("")) {
                    sharetitle = "" + map.get("title");
                    shareimage = "" + map.get("image");
                    sharedesc = "" + map.get("desc");
                    shareurl = "" + map.get("link");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });

        api.getShareInfo("3");
    }

    private void submitInfo() {
        Api api = new Api(this, new RequestCallBack<Object>() {


            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                LogUtils.i("record-->" + responseInfo.result);
                // The concatenation turns a missing error key into "null", which is not empty, so
                // it is shown in the error toast.
                String error = map.get("error") + "";
                if (TextUtils.isEmpty(error)) {
                    String skfirst = map.get("first") + "";
                    // Card number and holder are saved only on success, and the next visit
                    // prefills them in initView.
                    CommonSettingProvider.setSaveCardNumb(WithdrawalsActivity.this, bankcard);
                    CommonSettingProvider.setSaveCardUserName(WithdrawalsActivity.this, kaihuren);
                    ToastUtils.show(WithdrawalsActivity.this, "提现申请成功");
                    // A first value of "1" opens the share sheet and leaves the screen open. Any
                    // other value, including "null" for a missing key, closes the screen.
                    if (skfirst.equals("1")) {
                        showShare(sharetitle, sharedesc, shareurl, shareimage);
                    } else {
                        onBackPressed();
                    }
                } else {
                    ToastUtils.show(WithdrawalsActivity.this, "" + error);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged. The user sees no toast and the form stays as
                // it was filled.
                LogUtils.i("返回其他邀请-->HttpException" + e);
            }

        });
        // Sends the values captured by the last checkedData call, not what the fields show right
        // now.
        api.tiXian(uid, money, kaihuren, bankcard, bank, dep_type);
    }

    private void showShare(String title, String desc, String url, String image) {
        //分享代码
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(desc);
        oks.setImageUrl(image);
        oks.setUrl(url);
        oks.setComment(title);
        oks.setSite("ShareSDK");
        oks.setSiteUrl(url);
        oks.show(this);
    }
}
