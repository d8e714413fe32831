/*
 * Shows a single-choice list of cancel reasons for the order whose id is passed in, and sends the
 * chosen reason to the server. The "from" extra picks which reason set is built into maps carrying
 * type, title and isSelect. Those maps are handed to the adapter. The adapter's select callback
 * updates the flags and the cause field. The confirm icon then posts uid, orderid and cause. On
 * success it returns RESULT_OK to the caller.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.CancleReasonAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ： 取消预约原因选择
 */

public class CancleOrderReasonActivity extends BaseActivity implements View.OnClickListener, CancleReasonAdapter.OnItemSelectListener {
    private TextView title_tv;
    private ListView reason_list;
    /**
     * Entries 0 and 3 are given type "0" in initData and the rest type "1", so the adapter
     * receives two kinds of rows.
     */
    private String[] receiveReason = {"自己的原因", "邀约信息选错，重新预约", "我临时有事，改天再约", "对方的原因", "无法联系到对方", "对方不能赴约，申请退款", "其他"};
    /**
     * Used when "from" is 0. Every row it produces has type "1".
     */
    private String[] unReceivereason = {"订单信息看错，不能赴约", "我临时有事，改天再约", "双方协商一致，改天再约", "其他"};
    private List<Map<String, Object>> dataList;
    private CancleReasonAdapter adapter;
    private ImageView right_img;
    /**
     * Read from the intent with a default of 0, so a missing extra selects unReceivereason.
     */
    private int from;
    /**
     * Null until a row is chosen. TextUtils.isEmpty treats null as empty, so confirming first only
     * shows a prompt.
     */
    private String cause;
    private String uid;
    private String orderid;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_reason);
        // initView must run first, because it reads "from" and finds reason_list, and initData
        // needs both.
        initView();
        initData();
    }

    private void initData() {
        dataList = new ArrayList<>();
        Map<String, Object> map;

        if (from == 0) {

            for (int i = 0; i < unReceivereason.length; i++) {
                map = new HashMap<>();
                map.put("type", "1");
                map.put("title", unReceivereason[i]);
                // Every row starts unselected ("0"). onItemSelect is what sets a row to "1".
                map.put("isSelect", "0");
                dataList.add(map);
            }
        } else {
            for (int i = 0; i < receiveReason.length; i++) {
                map = new HashMap<>();
                if (i == 0 || i == 3) {
                    map.put("type", "0");
                    map.put("title", receiveReason[i]);
                } else {
                    map.put("type", "1");
                    map.put("title", receiveReason[i]);
                }
                map.put("isSelect", "0");
                dataList.add(map);
            }
        }
        adapter = new CancleReasonAdapter(this, dataList);
        adapter.setOnItemSelectListener(this);
        reason_list.setAdapter(adapter);
    }

    private void initView() {
        from = getIntent().getIntExtra("from", 0);
        uid = CommonSettingProvider.getUserId(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择理由");
        orderid = getIntent().getStringExtra("orderid");
        reason_list = (ListView) findViewById(R.id.reason_list);
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setVisibility(View.VISIBLE);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setOnClickListener(this);
    }

    /**
     * 取消订单
     */
    private void cancleOrder() {
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultmap = JsonUtil.jsonToMap((String) responseInfo.result);

                // A reply without an "error" entry gives "null", which is shown as the message
                // instead of being treated as success.
                String error = resultmap.get("error") + "";
                if (error.equals("")) {
                    ToastUtils.show(CancleOrderReasonActivity.this, "取消预约成功！");
                    setResult(RESULT_OK);
                    // The result is set before onBackPressed, so the caller receives RESULT_OK as
                    // this screen closes.
                    onBackPressed();
                } else {
                    ToastUtils.show(CancleOrderReasonActivity.this, error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).cancleOredr(uid, orderid, cause);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                if (TextUtils.isEmpty(cause)) {
                    ToastUtils.show(this, "请选择理由！");
                    return;
                } else {
                    cancleOrder();  //取消订单
                }

                break;
        }
    }


    @Override
    public void onItemSelect(int position) {
        // Rewrites every row's flag, so only the tapped position holds "1" and cause takes its
        // title. The same list is then pushed back to the adapter.
        for (int i = 0; i < dataList.size(); i++) {
            if (position == i) {
                cause = dataList.get(i).get("title") + "";
                dataList.get(i).put("isSelect", "1");
            } else {
                dataList.get(i).put("isSelect", "0");
            }
        }
        adapter.refreshData(dataList);
    }
}
