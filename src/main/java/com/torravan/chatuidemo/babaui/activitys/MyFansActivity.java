/*
 * Lists the current user's followers page by page, reusing the follow-list layout,
 * MyAttentionAdapter and the same four-way sort popup. Pull-to-refresh and load-more each post a
 * request after one second through getLike, which calls getFansList with uid, page and sort type.
 * isRefresh and pageNo are set before each request and decide whether the reply appends rows and
 * which indicator stops. Unlike the follow list, old rows are cleared before a refresh is sent,
 * and no delete callback is registered.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.MyAttentionAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.PopupWindow;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的粉丝页面
 */

public class MyFansActivity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnItemClickListener, PopupWindow.OnToucherListener, MyAttentionAdapter.ItemClickCallBack {

    private TextView numb_tv, title_tv, select_tv;
    private LinearLayout top_linear;
    private ImageView top_img;
    private boolean isShow = false;
    private XRecyclerView mRecyclerView;
    /**
     * Zero-based page of the latest request. Refresh resets it to 0, load-more raises it, and a
     * failed load-more lowers it back.
     */
    private int pageNo;
    /**
     * Tells the reply handler which indicator to stop and whether a failure should step pageNo
     * back.
     */
    private boolean isRefresh = true;
    private String uid, numb;
    private List<Map<String, Object>> userdataList;
    private MyAttentionAdapter adapter;
    private PopupWindow mPop;
    private List<String> dataList;
    private List<Map<String, Object>> popWindowList;
    /**
     * Sort index "0" to "3" sent with each request; setOnItemClick changes it.
     */
    private String type = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);

        initView();
        initData();
    }

    /**
     * The String parameter hides the int field of the same name and is what getFansList receives.
     * The callbacks therefore name MyFansActivity.this.pageNo when they step the field back.
     */
    private void getLike(String pageNo) {
        new Api(MyFansActivity.this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) responseInfo.result);

                // Only an empty "error" text means success; a null value becomes "null" and is
                // shown as an error message.
                if ((resultMap.get("error") + "").equals("")) {
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) resultMap.get("userlist");
                    // Rows are always appended here. A refresh relies on onRefresh having emptied
                    // the list before the request was sent.
                    if (listMap != null && listMap.size() > 0) {
                        userdataList.addAll(listMap);
                        // Passes 1, matching the value given to the adapter's constructor.
                        adapter.refreshData(userdataList, 1);
                    }
                } else {
                    // A failed load-more steps pageNo back; the server's text is shown.
                    if (!isRefresh) {
                        MyFansActivity.this.pageNo--;
                    }
                    ToastUtils.show(MyFansActivity.this, resultMap.get("error") + "");
                }

                // Placed after both branches, so the indicator stops for every reply that reaches
                // onSuccess.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed load-more steps pageNo back, so the next one asks for the same page.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                    MyFansActivity.this.pageNo--;
                }
                LogUtils.i("error-->HttpException" + error);
            }
        }).getFansList(uid, pageNo, type);
    }

    private void initData() {

        dataList = new ArrayList<>();
        popWindowList = new ArrayList<>();

        dataList.add("默认排序");
        dataList.add("等级最高");
        dataList.add("男士优先");
        dataList.add("女士优先");

        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("subname", dataList.get(i));
            if (i == 0) {
                userMap.put("isSelected", true);
            } else {
                userMap.put("isSelected", false);
            }
            popWindowList.add(userMap);
        }
        mPop = new PopupWindow(this, popWindowList);
        mPop.setOnItemClickListener(this);
        mPop.setOnTouchListener(this);
    }


    private void initView() {

        uid = CommonSettingProvider.getUserId(MyFansActivity.this);
        numb_tv = (TextView) findViewById(R.id.numb_tv);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("我的粉丝");
        numb = getIntent().getStringExtra("numb");
        numb_tv.setText(numb + "位粉丝");

        select_tv = (TextView) findViewById(R.id.select_tv);
        top_linear = (LinearLayout) findViewById(R.id.top_linear);
        top_img = (ImageView) findViewById(R.id.top_img);
        top_linear.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        top_img.setImageResource(R.drawable.down_arrow);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL, 2, R.color.gray_light));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageNo = 0;
                        isRefresh = true;
                        // Clearing before the request means a failed refresh leaves the list empty
                        // rather than showing the old rows.
                        if (userdataList.size() > 0) {
                            userdataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        getLike(pageNo + "");
                    }

                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isRefresh = false;
                        // Example: after a refresh pageNo is 0; a load-more asks for page 1, and
                        // if it fails pageNo drops back to 0.
                        pageNo++;
                        getLike(pageNo + "");
                    }
                }, 1000);

            }
        });

        userdataList = new ArrayList<>();
        // Same adapter class as the follow list but given 1 instead of 0. Only the click callback
        // is set, so the adapter gets no delete callback from here.
        adapter = new MyAttentionAdapter(MyFansActivity.this, userdataList, 1);
        adapter.setClickCallBack(this);
        mRecyclerView.setAdapter(adapter);

        // Starts the first load through onRefresh, which fires after one second with page 0 and
        // the default sort.
        mRecyclerView.refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.top_linear:
                if (dataList != null && dataList.size() > 0) {
                    if (isShow) {
                        isShow = false;
                        top_img.setImageResource(R.drawable.down_arrow);
                    } else {
                        isShow = true;
                        top_img.setImageResource(R.drawable.up_arrow);
                    }
                    // The popup opens on every click; only the arrow image and isShow alternate.
                    mPop.showAtLocation(top_linear, Gravity.TOP, 0, 0);
                }
                break;
        }
    }

    @Override
    public void setOnItemClick(View v, int position) {
        isShow = false;
        top_img.setImageResource(R.drawable.down_arrow);
        select_tv.setText(dataList.get(position));
        type = position + "";
        mRecyclerView.refresh();
    }

    @Override
    public void setOnTouch() {
        isShow = false;
        top_img.setImageResource(R.drawable.down_arrow);
    }

    @Override
    public void onItemClick(int position) {
        // Opens the tapped follower's profile, passing from=1 and the row's "id" as text.
        Intent intent = new Intent(MyFansActivity.this, PersoninfoActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("uid", userdataList.get(position).get("id") + "");
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position) {

    }
}
