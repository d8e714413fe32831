/*
 * Shows a paged list of users from the server in a pull-to-refresh list, and lets a local
 * broadcast change the filter values sent with each request. A refresh resets the page counter to
 * 0 and a load-more raises it by one. Both wait a second and then call initData, whose callback
 * reads the isRefresh flag set just before the call to decide whether to clear the list and which
 * loading state to end. Every page is appended to allDataList, the same list the adapter was built
 * on, so positions the adapter reports index straight into it. A filter broadcast overwrites the
 * filter fields, empties the list and starts a refresh.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;
import com.torravan.chatuidemo.babaui.adapters.FreshByAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewDivider;
import com.torravan.chatuidemo.babaui.weiget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近
 * A simple {@link Fragment} subclass.
 */
public class FreshByFragment extends Fragment implements View.OnClickListener, FreshByAdapter.ItemClickCallBack{


    private XRecyclerView mRecyclerView;
    private FreshByAdapter adapter;
    /**
     * allDataList holds every row loaded since the last refresh and is the list the adapter shows;
     * dataList only ever holds the rows of the latest reply.
     */
    private List<Map<String, Object>> allDataList,dataList;
    /**
     * Zero-based page index sent to the server; load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int pageNum = 0;
    private View view;
    private String uid;
    //筛选字段
    private String constellation = "";//星座
    private String sameplace = "";//同一地点
    private String samebirth = "";//同一生日
    private String minagemax = "";//年龄
    private String huoyuedu = "";//活跃度
    private String samegender = "";//同性
    private String justvip = "";//是否vip
    private String classmate = "";
    private String highschoolclassmate="";
    private String middleschoolclassmate="";

    private LocalBroadcastManager localBroadcastManager;
    ReceiveReceiver receiveReceiver;
    private int count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby, null);
        initView();
        return view;
    }

    private void initView() {
        // The user id is read once per view build and sent with every request below.
        uid = CommonSettingProvider.getUserId(getActivity());
        allDataList=new ArrayList<Map<String, Object>>();
        dataList=new ArrayList<Map<String, Object>>();
        mRecyclerView = (XRecyclerView)view.findViewById(R.id.recyclerview);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        wrapContentLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 5, R.color.gray_light));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The Handler is created on the main thread here, so the delayed run and the
                // request it starts both happen there after a one-second pause.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // isRefresh must be set before initData, because the response callback
                        // reads it to choose between replacing the list and appending to it.
                        isRefresh=true;
                        pageNum=0;
                        initData(pageNum);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh=false;
                        pageNum += 1;
                        initData(pageNum);
                    }
                }, 1000);

            }
        });

        // The adapter is given allDataList itself, so later addAll and clear calls on that list
        // change what it shows.
        adapter = new FreshByAdapter(getActivity(), allDataList, 1);
        adapter.setClickCallBack(this);
        mRecyclerView.setAdapter(adapter);

        // refresh() puts the header into its loading state and calls onRefresh above, which loads
        // page 0 after the delay.
        mRecyclerView.refresh();

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // A local broadcast is seen only inside this process. Its extras carry the new filter
        // values. One receiver serves the fragment until onDestroy, also while the pager has
        // destroyed its view, so a rebuilt view does not add another.
        intentFilter.addAction("filterAction");
        if (receiveReceiver == null) {
            receiveReceiver = new ReceiveReceiver();
            localBroadcastManager.registerReceiver(receiveReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in initView.
        localBroadcastManager.unregisterReceiver(receiveReceiver);
        super.onDestroy();
    }

    //是否为刷新
    private boolean isRefresh = true;
    /**
     * Builds a request with its own callback, then sends the page number as text together with the
     * user id, the coordinates stored on the application and the ten filter fields.
     */
    private void initData(int num) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String)responseInfo.result);
                // Concatenation turns a missing key into "null", so only a present, empty "error"
                // counts as success. Any other reply still ends the loading state, and a failed
                // page is asked for again by the next load-more.
                String error = "" + map.get("error");
                if (error.equals("")) {
                    if (isRefresh) {
                        // On a refresh the old rows are dropped only once the new reply has
                        // arrived, so the previous list stays on screen while page 0 loads.
                        if (allDataList!=null && allDataList.size()>0) {
                            allDataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    // A reply without a "userlist" entry, or with an empty one, leaves the shown
                    // rows unchanged.
                    dataList = (List<Map<String, Object>>)map.get("userlist");
                    if(dataList !=null && dataList.size()>0){
                        allDataList.addAll(dataList);
                        adapter.refreshData(allDataList);
                    }

                    mRecyclerView.refreshComplete();
                } else if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    pageNum -= 1;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // Example: page 2 fails, pageNum goes back to 1, and the next load-more sends
                    // 2 again.
                    pageNum -= 1;
                    mRecyclerView.loadMoreComplete();
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getFreshList(uid, DemoApplication.getInstance().longitudeStr,
                DemoApplication.getInstance().latitudeStr, num + "", constellation,
                sameplace, samebirth, minagemax, huoyuedu, justvip,
                samegender,classmate,highschoolclassmate,middleschoolclassmate);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(getActivity(), PersoninfoActivity.class);
        intent.putExtra("from", 1);
        // pos indexes allDataList; the "uid" extra is the row's "id" turned into text, so a row
        // without an id sends "null".
        intent.putExtra("uid", "" + allDataList.get(pos).get("id"));
        startActivity(intent);
    }
    /**
     * Receives the filter broadcast on the main thread. Each extra key maps to one filter field,
     * and an extra missing from the intent sets its field to null. Emptying the list and
     * refreshing makes the next request ask for page 0 with the new values.
     */
    class ReceiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            constellation = intent.getStringExtra("xingzuo");
            minagemax = intent.getStringExtra("age");
            huoyuedu = intent.getStringExtra("huoyue");
            justvip = intent.getStringExtra("vip");
            samebirth = intent.getStringExtra("birth");
            samegender = intent.getStringExtra("sex");
            sameplace = intent.getStringExtra("place");
            classmate = intent.getStringExtra("university");
            highschoolclassmate = intent.getStringExtra("highschoolclassmate");
            middleschoolclassmate = intent.getStringExtra("middleschoolclassmate");



            // The list is emptied at once so that rows matching the old filter are not shown
            // during the one-second wait before the refresh request.
            allDataList.clear();
            adapter.notifyDataSetChanged();
            if (mRecyclerView != null) {
                mRecyclerView.refresh();
            }

        }
    }

}
