/*
 * Shows the gift contribution ranking for the user whose id arrives in the "uid" extra. initView
 * builds an empty list and adapter, and initData then requests the ranking and refreshes the
 * adapter with the "rankuserlist" array. Tapping a row opens that ranked user's profile.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ContributionAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 礼物贡献榜
 */
public class ContributionActivity extends BaseActivity implements View.OnClickListener, ContributionAdapter.OnItemSelectListener {

    private ListView contribution_list;
    private TextView title_tv;
    private List<Map<String, Object>> dataList;
    private ContributionAdapter adapter;
    private String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        initView();
        initData();
    }

    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> result) {
                LogUtils.i("result-->" + result.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) result.result);
                if (("" + resultMap.get("error")).equals("")) {
                    // dataList is replaced by the parsed array, so the same list backs both the
                    // adapter and the position lookups in onItemSelect.
                    dataList = (List<Map<String, Object>>) resultMap.get("rankuserlist");
                    // A missing or empty ranking leaves the adapter on the empty list from
                    // initView.
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getGiftRankList(uid,"0");
    }

    private void initView() {
        // The uid must be set before initData runs, because it is the first argument of the
        // ranking request.
        uid = getIntent().getStringExtra("uid");
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("贡献榜");
        contribution_list = (ListView) findViewById(R.id.contribution_list);
        findViewById(R.id.back_img).setOnClickListener(this);
        dataList = new ArrayList<Map<String,Object>>();
        adapter = new ContributionAdapter(this, dataList);
        adapter.setOnItemSelectListener(ContributionActivity.this);
        contribution_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemSelect(int position) {
        // Each row holds its user under "userinfo", and that user's "id" is the uid passed to the
        // profile screen.
        Map<String, Object> userMap = (Map<String, Object>) dataList.get(position).get("userinfo");
        Intent intent = new Intent(this, PersoninfoActivity.class);
        // The profile screen receives "from" as the int 1 alongside the uid as a string.
        intent.putExtra("from", 1);
        intent.putExtra("uid", "" + userMap.get("id"));
        startActivity(intent);
    }
}
