/*
 * Shows a paged list of nearby users, fetched with the current coordinates and ten filter strings.
 * The first view waits for a fix from the Baidu location client, and that first fix starts a
 * refresh; later views reuse the coordinates held in DemoApplication. Pull-to-refresh and
 * load-more each post a request delayed by one second that sets isRefresh and pageNum. The
 * response callback reads both to decide whether to clear the list and which completion to signal.
 * A local broadcast replaces the filters and refreshes, and tapping a row opens that user's
 * profile.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;
import com.torravan.chatuidemo.babaui.adapters.NearByAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewDivider;
import com.torravan.chatuidemo.babaui.weiget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearByFragment extends Fragment implements View.OnClickListener, NearByAdapter.ItemClickCallBack {
    /**
     * Page index sent to the server. Refresh sets it to 0, load-more adds 1 before asking, and a
     * failed or rejected load-more takes the 1 back. So page 2 failing leaves 1, and the next
     * load-more asks for 2 again.
     */
    private int pageNum = 0;
    private View view;
    /**
     * Every row shown so far, in server order; the adapter is built on this list and row clicks
     * index into it, while dataList holds only the latest page.
     */
    private List<Map<String, Object>> allDataList;
    private List<Map<String, Object>> dataList;
    private XRecyclerView mRecyclerView;
    private NearByAdapter adapter;
    private LocalBroadcastManager localBroadcastManager;
    ReceiveReceiver receiveReceiver;
    /**
     * The ten filter values start empty, so every request sent before a filter broadcast arrives
     * sends empty strings for all of them.
     */
    private String constellation = "";
    private String sameplace = "";
    private String samebirth = "";
    private String minagemax = "";
    private String huoyuedu = "";
    private String samegender = "";
    private String justvip = "";
    private String classmate = "";
    private String highschoolclassmate = "";
    private String middleschoolclassmate = "";
    private String uid;
    /**
     * Set inside the delayed runnables and read only when a response arrives, so a reply is
     * handled by whichever mode was set last.
     */
    private boolean isRefresh = true;
    // 定位相关
    private LocationClient mLocClient;
    private String latitudeStr;
    private String longitudeStr;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Lets only the first location fix trigger a refresh; later fixes, which repeat at the 30
     * second scan span, just update the stored coordinates.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby, null);
        initView();
        return view;
    }


    /**
     * Requests one page of nearby users with the stored uid, coordinates and filters; the result
     * is merged into allDataList inside the callback, not returned.
     */
    private void initData(int page) {
        new Api(getActivity(), new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map dateMap = JsonUtil.jsonToMap((String) responseInfo.result);
                // Rows are applied only when the "error" value prints as an empty string. A
                // missing key prints as "null" and is skipped, but still ends the loading state,
                // and a failed page is asked for again by the next load-more.
                if (("" + dateMap.get("error")).equals("")) {
                    if (isRefresh) {
                        // A refresh empties the old rows before appending the new page, so a
                        // successful refresh that brings no rows leaves the list empty.
                        if (allDataList != null && allDataList.size() > 0) {
                            allDataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView.refreshComplete();
                        }
                    } else {
                        if (mRecyclerView != null) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                    // Rows come under "userlist"; a null or empty page adds nothing and makes no
                    // refreshData call.
                    dataList = (List<Map<String, Object>>) dateMap.get("userlist");
                    if (null != dataList && dataList.size() > 0) {
                        allDataList.addAll(dataList);
                        adapter.refreshData(allDataList);
                    }
                } else if (mRecyclerView != null) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        pageNum--;
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isRefresh) {
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    pageNum--;
                    if (mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                }

                LogUtils.i("error-->" + "HttpException" + error);

            }
        })
                .nearByList(uid, longitudeStr, latitudeStr, "" + page,
                        constellation, sameplace, samebirth, minagemax,
                        huoyuedu, samegender, justvip, classmate, highschoolclassmate, middleschoolclassmate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the coordinates last stored by a location fix. On the first view this runs after
        // onCreateView, so initView saw both as null and started location instead.
        latitudeStr = DemoApplication.getInstance().latitudeStr;
        longitudeStr = DemoApplication.getInstance().longitudeStr;
        // Fixes stopped in onPause start again.
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(getActivity());
        allDataList = new ArrayList<>();
        dataList = new ArrayList<>();
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        //2.设置LayoutManager
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);

        //3.设置分隔线
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4, R.color.gray_light));

        //4.设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Both loaders wait one second before changing state and sending, so pageNum and
                // isRefresh change only when the request actually goes out.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isRefresh = true;
                        pageNum = 0;
                        initData(pageNum);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isRefresh = false;
                        pageNum++;
                        initData(pageNum);
                    }
                }, 1000);
            }
        });


        // The adapter is handed allDataList, the same list the response callback clears and fills.
        adapter = new NearByAdapter(getActivity(), allDataList, 0);
        adapter.setClickCallBack(this);
        mRecyclerView.setAdapter(adapter);
        // With no stored coordinates, location starts and its first fix triggers the refresh;
        // otherwise the list refreshes at once with the coordinates copied in onResume.
        if (TextUtils.isEmpty(latitudeStr) && TextUtils.isEmpty(longitudeStr)) {
            initLoaction();
        } else {
            mRecyclerView.refresh();
        }

        // Each broadcast replaces all ten filters and starts a refresh from page 0. One receiver
        // serves the fragment until onDestroy, also while the pager has destroyed its view, so a
        // rebuilt view does not add another.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("filterAction");
        if (receiveReceiver == null) {
            receiveReceiver = new ReceiveReceiver();
            localBroadcastManager.registerReceiver(receiveReceiver, intentFilter);
        }
    }

    /**
     * The client is kept in mLocClient so onPause and onResume can stop and start it; it is
     * created only when initView finds no coordinates, so otherwise those calls do nothing.
     */
    private void initLoaction() {
        //定位初始化
        mLocClient = new LocationClient(getActivity());
        //启动定位
        mLocClient.start();
        //注册监听函数
        mLocClient.registerLocationListener(myListener);
        //配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        //打开gps
        locationOption.setOpenGps(true);
        //设置坐标类型
        locationOption.setCoorType("gcj02");
        //设置扫描间隔，单位是毫秒
        locationOption.setScanSpan(30 * 1000);
        //设置地址信息类型
        locationOption.setAddrType("all");
        //需将配置好的 LocationClientOption对象，通过 setLocOption方法传递给 LocationClient对象使用
        mLocClient.setLocOption(locationOption);
    }


    @Override
    public void onPause() {
        // 停止定位
        if (mLocClient != null) {
            // Fixes stop while paused. onResume starts the client again.
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initView; localBroadcastManager is assigned there,
        // and initView runs from onCreateView before this.
        localBroadcastManager.unregisterReceiver(receiveReceiver);

        if (null != mRecyclerView) {
            // Releases the list view and nulls the field; the completion calls in the response
            // callbacks check it for null first.
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PersoninfoActivity.class);
        intent.putExtra("from", 1);
        // The row's "id" value is turned into text with + "", so a missing id is passed as "null".
        intent.putExtra("uid", allDataList.get(position).get("id") + "");
        startActivity(intent);
    }

    /**
     * Handles the "filterAction" broadcast registered in initView.
     */
    class ReceiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null for an extra the sender left out, so that filter field
            // becomes null rather than empty.
            constellation = intent.getStringExtra("xingzuo");
            minagemax = intent.getStringExtra("age");
            huoyuedu = intent.getStringExtra("huoyue");
            justvip = intent.getStringExtra("vip");
            classmate = intent.getStringExtra("university");
            samebirth = intent.getStringExtra("birth");
            samegender = intent.getStringExtra("sex");
            sameplace = intent.getStringExtra("place");
            highschoolclassmate = intent.getStringExtra("highschoolclassmate");
            middleschoolclassmate = intent.getStringExtra("middleschoolclassmate");
            // refresh() goes through the same delayed onRefresh path as a pull, so the new filters
            // are sent with page 0.
            if (null != mRecyclerView) {
                mRecyclerView.refresh();
            }
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stores the fix both here and in DemoApplication, so a later view of this fragment
            // gets it through onResume and initView skips waiting for location.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            latitudeStr = latitude + "";
            longitudeStr = longitude + "";
            DemoApplication.getInstance().latitudeStr = "" + latitude;
            DemoApplication.getInstance().longitudeStr = "" + longitude;
            // Strings built from doubles are never empty, so isFirst alone decides; it flips to
            // false after the first refresh.
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr) && isFirst) {
                mRecyclerView.refresh();
                isFirst = !isFirst;
            }
            Log.e("lat", "lat=" + latitude + "      longitude=" + longitude);
        }
    }
}
