/*
 * Builds a three-tab account-detail pager once in onCreate, and refreshes the balance header on
 * every onResume through getUserAccount. The fetched available balance is kept in openaccount,
 * which both fills the header and gates the withdraw button. Until a balance has arrived, a
 * withdraw tap only re-requests it. Recharge opens its screen without needing the balance.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.WalletFragment;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description ： 我的钱包
 *
 * Balance from User/getuseraccount: userinfo{openaccount (可用余额), lockaccount (锁定余额)},
 * reloaded in every onResume, so it is current after a recharge or a withdrawal.
 * Account details in three tabs, WalletFragment.newInstance(type), type sent to
 * User/accountdetail: 0 = 全部 (all rows), 1 = 收入 (money in: recharges, income from orders,
 * refunds), 2 = 支出 (money out: payments, withdrawals).
 * 充值 starts RechargeActivity with from=0. 提现 starts WithdrawalsActivity with "balance" =
 * openaccount (numeric string) and "dep_type" = "0" (withdrawal from the wallet balance, the only
 * source this screen offers).
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tl;
    private ViewPager vp;
    private List<String> strings;
    private List<Fragment> fragments;
    private TextView title_tv;
    private TextView balance_tv, lock_tv;
    private FragmentAdapter adapter;
    /**
     * Read once in initView; every balance request sends it.
     */
    private String uid;
    /**
     * Empty until a response with a non-empty userinfo arrives; failed or error responses leave
     * the last value in place.
     */
    private String openaccount = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this covers the initial load as well; there
        // is no separate one.
        getBalanceData();
    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(this);
        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("我的钱包");
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        lock_tv = (TextView) findViewById(R.id.lock_tv);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.recharge_tv).setOnClickListener(this);
        findViewById(R.id.withdraw_tv).setOnClickListener(this);

        strings = new ArrayList<>();
        fragments = new ArrayList<>();
        strings.add("全部");
        strings.add("收入");
        strings.add("支出");
        // Tab i shows WalletFragment.newInstance(i): 0 全部, 1 收入, 2 支出.
        for (String s : strings) {
            tl.addTab(tl.newTab().setText(s));
        }
        // Fragment index equals tab index, so the order of strings decides which detail type each
        // tab queries.
        for (int i = 0; i < strings.size(); i++) {
            fragments.add(WalletFragment.newInstance(i));
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, strings);
        vp.setAdapter(adapter);
        // Links swiping and tab taps so that either one changes the page.
        tl.setupWithViewPager(vp);
    }

    /**
     * 获取账户余额
     */
    private void getBalanceData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Only an empty "error" string counts as success; a missing key becomes "null" and
                // the header stays unchanged.
                if ((map.get("error") + "").equals("")) {
                    Map<String, Object> userinfo = (Map<String, Object>) map.get("userinfo");
                    // An empty userinfo leaves the previous values on screen.
                    if (userinfo != null && userinfo.size() > 0) {
                        // Kept as the text of whatever value the server sent; this same string is
                        // shown in the header and later passed to WithdrawalsActivity.
                        openaccount = userinfo.get("openaccount") + "";
                        balance_tv.setText(openaccount);
                        lock_tv.setText("锁定余额（元）：" + userinfo.get("lockaccount"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged; the header keeps its previous text.
                LogUtils.i("error-->HttpException" + e);
            }
        }).getUserAccount(uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.recharge_tv:  //充值
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                rechargeIntent.putExtra("from", 0);
                startActivity(rechargeIntent);
                break;
            case R.id.withdraw_tv:  //提现
                // WithdrawalsActivity parses "balance" as a number, so it waits for the balance.
                if (TextUtils.isEmpty(openaccount)) {
                    // A tap before the balance arrives starts a new request instead of opening the
                    // screen, so the user taps again once it has loaded.
                    ToastUtils.show(this, "正在获取余额，请稍后");
                    getBalanceData();
                    return;
                }
                Intent withdrawIntent = new Intent(this, WithdrawalsActivity.class);
                withdrawIntent.putExtra("balance", openaccount);
                withdrawIntent.putExtra("dep_type", "0");
                startActivity(withdrawIntent);
                break;
        }
    }
}
