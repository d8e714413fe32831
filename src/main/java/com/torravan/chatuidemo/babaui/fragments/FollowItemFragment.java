/*
 * Shows the user's followed feed as a vertical list with dividers, with pull-to-refresh only;
 * load-more is switched off. Each refresh waits 1000 ms and then calls getFollowList with the uid
 * from DemoApplication. The reply's followlist then replaces the whole list. A click reads the
 * entry's nested "videoinfo" map, reports a view with addSeeVideo and opens the video player.
 * onDestroy releases the XRecyclerView, and both request callbacks return early once getActivity
 * is null.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.adapters.AttentionAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewDivider;
import com.torravan.chatuidemo.babaui.weiget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowItemFragment extends Fragment implements View.OnClickListener, AttentionAdapter.ItemClickCallBack{

    private View view;
    private XRecyclerView mRecyclerView;
    private AttentionAdapter mAdapter;
    private List<Map<String, Object>> followlistData;
    private String uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs on every call, even when the view is kept, so the listener, list and
        // adapter are replaced and a refresh is started each time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_attention, null);
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The uid read here is used by every refresh until initView runs again.
        uid = DemoApplication.getInstance().userid;
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.gray_light));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);

            }

            // This does nothing; setLoadingMoreEnabled(false) below keeps the footer from starting
            // a load.
            @Override
            public void onLoadMore() {

            }
        });
        followlistData = new ArrayList<>();
        mAdapter = new AttentionAdapter(getActivity(), followlistData);
        mAdapter.setClickCallBack(this);
        mRecyclerView.setAdapter(mAdapter);
        // refresh calls onRefresh, which posts initData after 1000 ms; this is the first load.
        mRecyclerView.refresh();
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    private void initData() {
        new Api(getActivity(), new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // onDestroy has released the list: a reply that comes later has nothing to show.
                if (getActivity() == null) {
                    return;
                }
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                String erroStr = resultMap.get("error") + "";
                if (erroStr.equals("")) {
                    // The field is replaced by the server list, and onItemClick reads positions
                    // from it, so the adapter is given the same list. An empty or missing list
                    // empties both.
                    followlistData = (List<Map<String, Object>>) resultMap.get("followlist");
                    if (null == followlistData) {
                        followlistData = new ArrayList<>();
                    }
                    mAdapter.refreshData(followlistData);
                }
                // The spinner is stopped whether or not the reply reported an error.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                mRecyclerView.refreshComplete();
                LogUtils.i("error-->HttpException" + e);
            }
        }).getFollowList(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a second onDestroy do nothing.
        if (null != mRecyclerView) {
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reports one view of video vid; the reply is only parsed and logged.
     */
    private void addVideoNumb(final String vid) {
        new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                String erroStr = resultMap.get("error") + "";
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).addSeeVideo(vid);
    }

    @Override
    public void onItemClick(int position) {
        // Each follow entry holds its video as a nested map under "videoinfo". Every extra is
        // built with "" + value, so a missing key is sent as "null".
        Map<String, Object> stringObjectMap = (Map<String, Object>) followlistData.get(position).get("videoinfo");
        addVideoNumb("" + stringObjectMap.get("id"));
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        intent.putExtra("url", "" + stringObjectMap.get("resourcesurl"));
        intent.putExtra("coverimgurl", "" + stringObjectMap.get("coverimgurl"));
        intent.putExtra("videoid", "" + stringObjectMap.get("id"));
        startActivity(intent);
    }
}
