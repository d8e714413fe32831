/*
 * One fragment type serves two video lists, chosen by the page argument: 0 uses the best-video
 * request, any other value the newest-video request, both for a topic id. newInstance stores the
 * page and topic id as arguments, onCreate reads them back with the user id, and onCreateView
 * builds a two-column grid that starts a refresh at once. A refresh empties allVideolist and asks
 * for page 0, a load-more asks for the next page, and each reply is appended to the list shared
 * with the adapter. Tapping a video reports a view to the server and opens a player with that
 * video's addresses.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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
import com.torravan.chatuidemo.babaui.adapters.CarefullyAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选页面、最新页面Fragment
 */
public class HotItemFragment extends Fragment implements CarefullyAdapter.OnItemActionListener {

    /**
     * Argument key under which newInstance stores the page kind read by onCreate.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";

    //第几页数据
    private int pageNum = 0;
    //主题id
    private String topicid;
    //用户的userid
    private String uid;

    /**
     * allVideolist collects every video since the last refresh and backs the adapter; videolist
     * only holds the latest reply's page.
     */
    private List<Map<String, Object>> allVideolist;
    private List<Map<String, Object>> videolist;

    View view;
    private CarefullyAdapter mAdapter;

    private XRecyclerView mRecyclerView;

    //标识，是否为刷新
    private boolean isRefresh = true;

    //0,精选；1，最新
    private int mPage;
    private Context context;

    private AttentionAdapter attentionAdapter;

    /**
     * 精选页面
     *
     * @param page 显示最惊页面和最新页面
     */
    public static HotItemFragment newInstance(int page, String topicid) {
        // Values are passed as arguments rather than fields, so they are still there when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putString("topicid", topicid);
        HotItemFragment fragment = new HotItemFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; mPage picks the request used in
        // getBestVideo.
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        context = getActivity().getApplicationContext();
        // The user id comes from the application object and is read once per fragment instance.
        uid = DemoApplication.getInstance().userid;
        Log.e("uid", "uid=" + uid);
        topicid = getArguments().getString("topicid");
    }

    /**
     * 获取精选或最新视频
     */
    private void getBestVideo(String num) {

        // Each call gets its own callback, which reads isRefresh when the reply arrives to decide
        // which loading state to end.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // A missing key becomes "null", so only an empty "error" counts as success. On any
                // other value the loading indicator is completed too, and a failed page is asked
                // for again by the next load-more.
                String error = "" + map.get("error");
                if (error.equals("")) {
                    // A reply without a "videolist" entry, or with an empty one, adds nothing.
                    videolist = (List<Map<String, Object>>) map.get("videolist");
                    if (videolist != null && videolist.size() > 0) {
                        allVideolist.addAll(videolist);
                        mAdapter.refreshData(allVideolist);
                    }

                    // Unlike the refresh path, the list is not cleared here, because onRefresh
                    // already emptied it before sending the request.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                } else if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // Example: the request for page 3 fails, pageNum drops back to 2, and the next
                    // load-more asks for 3 again.
                    pageNum -= 1;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    pageNum -= 1;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // num is the page index as text.
        if (mPage == 0) {
            //精选视频接口
            api.getBestVideoList(uid, topicid, num);
        } else {
            //最新视频接口
            api.getNewestVideoList(uid, topicid, num);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jingxuan, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.mRecyclerView);
        initView();
        return view;
    }


    private void initView() {
        // Two columns filled vertically; a staggered grid lets tiles of different heights pack
        // without gaps.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);

        mRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        // Load-more is triggered when the last visible item comes within two items of the end of
        // the list.
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        allVideolist = new ArrayList<>();
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the request so that its callback treats the reply
                        // as a fresh first page.
                        isRefresh = true;
                        pageNum = 0;
                        // Old videos are removed before the request is sent, so the grid is empty
                        // while page 0 loads.
                        if (allVideolist != null && allVideolist.size() > 0) {
                            allVideolist.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        getBestVideo("" + pageNum);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        pageNum += 1;
                        getBestVideo("" + pageNum);
                    }
                }, 1000);

            }
        });

        // The loading listener reads this field when it runs, so it works on this list, the one
        // given to the adapter below.
        allVideolist = new ArrayList<>();


        mAdapter = new CarefullyAdapter(getActivity(), allVideolist);
        mAdapter.setOnItemActionListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the refresh header and calls onRefresh, which loads page 0 after the one-second
        // delay.
        mRecyclerView.refresh();


    }


    /**
     * Sends the video id to the server to record a view; the reply is only logged and does not
     * change the list.
     */
    private void addVideoNumb(String videoid) {

        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = "" + map.get("error");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.addSeeVideo(videoid);
    }

    /**
     * 进入视频播放页面
     */
    @Override
    public void onItemClickListener(View view, int position) {
        // position indexes allVideolist; each extra is a map value turned into text, so a missing
        // key becomes "null".
        Map<String, Object> map = allVideolist.get(position);
        // The view is reported and the player opened at once, without waiting for the server's
        // reply.
        addVideoNumb("" + map.get("id"));
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        intent.putExtra("url", "" + map.get("resourcesurl"));
        intent.putExtra("coverimgurl", "" + map.get("coverimgurl"));
        intent.putExtra("videoid", "" + map.get("id"));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClickListener(View view, int position) {
        // Long presses are not handled and are reported as not consumed.
        return false;
    }

}
