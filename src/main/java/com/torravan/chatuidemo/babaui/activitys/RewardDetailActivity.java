/*
 * Shows the user's referral reward. On creation it fetches the share list for the current user id,
 * fills the list of recommended users and shows the points total and recommendation count.
 * Converting points to balance is allowed only when the fetched total is above zero. After the
 * server accepts a conversion, both the shown total and the stored value are reset to zero.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.RewardDetailAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardDetailActivity extends Activity implements View.OnClickListener {


    private ImageView back_img;
    private TextView title_tv;
    private ListViewForScrollView recommend_list;
    private RewardDetailAdapter adapter;
    private List<Map<String, Object>> list;
    private TextView recommend_tv,total_tv,withdrawals_tv,turn_balance_tv;
    /**
     * Response values kept as text for display; inviteintegral is also parsed into
     * inviteintegralDou.
     */
    private String recommend,complete,uid,inviteintegral;
    private View line_view;
    private Map<String, Object> dataMap;
    /**
     * Numeric points total. It starts at 0, so conversion is refused until a fetch returns a
     * positive value.
     */
    private double inviteintegralDou;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarddetail);
        initView();
        initData();
    }

    private void initView() {
        uid = DemoApplication.getInstance().userid;
        line_view = findViewById(R.id.line_view);
        recommend_list = (ListViewForScrollView) findViewById(R.id.recommend_list);

        recommend_tv = (TextView) findViewById(R.id.recommend_tv);
        total_tv = (TextView) findViewById(R.id.total_tv);
        withdrawals_tv = (TextView) findViewById(R.id.withdrawals_tv);
        turn_balance_tv = (TextView) findViewById(R.id.turn_balance_tv);

        title_tv = (TextView) findViewById(R.id.title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        title_tv.setText("获得推荐奖励");
        back_img.setOnClickListener(this);
        withdrawals_tv.setOnClickListener(this);
        turn_balance_tv.setOnClickListener(this);

        list = new ArrayList<>();
        adapter = new RewardDetailAdapter(this,list);
        recommend_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.turn_balance_tv:// 转到余额
                // Gates on the last fetched total; 0, or no successful fetch yet, shows the
                // insufficient-points toast without calling the server.
                if (inviteintegralDou > 0) {
                    turnMoney();
                }else{
                    ToastUtils.show(this, "积分不足！");
                }
                break;
        }
    }

    /**
     * 转到余额
     */
    private void turnMoney() {
        // Sends only the user id. On an empty "error" field the shown total becomes "0" and
        // inviteintegralDou is cleared, so a second tap is refused locally; any other error is
        // only logged.
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("result-->" + arg0.result);
                Map<?, ?> mp = JsonUtil.jsonToMap((String) arg0.result);
                String errorStr = "" + mp.get("error");
                if (errorStr.equals("")) {
                    ToastUtils.show(RewardDetailActivity.this, "转到余额成功！");
                    total_tv.setText("0");
                    inviteintegralDou = 0;
                } else {
                    Log.e("error", "error=" + mp.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("error-->HttpException" + arg0);
            }
        }).turnMoney(uid);
    }

    /**
     * 获取全部推荐用户
     */
    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("result-->" + arg0.result);
                Map<?, ?> mp = JsonUtil.jsonToMap((String) arg0.result);
                String errorStr = "" + mp.get("error");
                if (errorStr.equals("")) {
                    // The response list replaces the field. With entries, the divider shows and
                    // the adapter is refreshed; otherwise the divider hides and the adapter keeps
                    // its earlier rows.
                    list = (List<Map<String, Object>>) mp.get("list");
                    if (list!=null&&list.size()>0){
                        line_view.setVisibility(View.VISIBLE);
                        adapter.refreshData(list);
                    }else{
                        line_view.setVisibility(View.GONE);
                    }
                    inviteintegral = ""+mp.get("inviteintegral");
                    // Non-empty text is parsed as a double, e.g. "12.5" gives 12.5; this number,
                    // not the shown text, gates conversion.
                    if (!TextUtils.isEmpty(inviteintegral)){
                        inviteintegralDou = Double.parseDouble(inviteintegral);
                    }
                    recommend = ""+mp.get("recommend");
                    complete = ""+mp.get("complete");
                    // Fills the views after the fields above are set.
                    initViewUI();
                } else {
                    Log.e("error", "error=" + mp.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("error-->HttpException" + arg0);
            }
        }).getShareList(uid);
    }

    /**
     * Shows the points total and recommendation count exactly as received, with no formatting.
     */
    private void initViewUI() {
        total_tv.setText(inviteintegral);
        recommend_tv.setText(recommend);
    }
}
