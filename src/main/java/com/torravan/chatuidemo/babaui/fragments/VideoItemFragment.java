/*
 * Lists either the user's videos or gifts in an XRecyclerView with pull-to-refresh and load-more,
 * chosen by the "type" argument. Refresh and load-more set isRefresh and pageNo, then call
 * initVideo or initGift. Each reply appends its page to an accumulating list shared with the
 * adapter and ends the matching spinner. Video rows can be opened, which reports a view and starts
 * MoreVideoShowActivity, or deleted after the server confirms. The callbacks read isRefresh and
 * pageNo as the listener left them, so only one request per list is expected in flight.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.adapters.MyGiftItemAdapter;
import com.torravan.chatuidemo.babaui.adapters.MyVideoItemAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：视频集合页面
 */
public class VideoItemFragment extends Fragment implements View.OnClickListener, MyVideoItemAdapter.OnItemActionListener {

    private View view;
    private String type;
    private MyVideoItemAdapter mAdapter;
    private MyGiftItemAdapter giftItemAdapter;
    private List<Map<String, Object>> allVideolist, allgiftlist;
    private List<Map<String, Object>> videolist, giftlist;
    private XRecyclerView mRecyclerView;
    private String uid;
    private MyCustomProgressDialog customdialog;
    /**
     * Chooses which completion call a reply makes and whether an error or failure rolls pageNo
     * back.
     */
    private boolean isRefresh = true;
    /**
     * Zero-based page index. Refresh resets it to 0 and load-more increments it before requesting,
     * so the first load-more asks for page 1. A load-more that fails or gets an error steps it back,
     * so that page is asked again.
     */
    private int pageNo = 0;

    /**
     * The type goes into the arguments so it survives fragment recreation; "0" means videos, other
     * values use the gift layout.
     */
    public static final VideoItemFragment newInstance(String type) {
        VideoItemFragment f = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated fresh on every call, so initView rebuilds the adapters and starts a new refresh
        // each time.
        view = inflater.inflate(R.layout.fragment_video_item, null);
        initView();
        return view;
    }

    private void initView() {
        // Requires arguments holding a non-null "type", as newInstance provides.
        type = getArguments().getString("type");
        uid = CommonSettingProvider.getUserId(getActivity());
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        // Videos use a two-column vertical staggered grid, gifts a single vertical list.
        if (type.equals("0")) {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        /**设置刷新样式*/
        mRecyclerView.setRefreshProgressStyle(22);//下拉刷新的样式
        mRecyclerView.setLoadingMoreProgressStyle(7);//上拉加载的样式
        /**设置刷新的箭头图片*/
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        /**显示刷新时间*/
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        /**上拉加载时的加载内容*/
        mRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        /**距底部2项时触发加载更多*/
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs after a 1000 ms delay on a Handler bound to the calling thread's looper,
                // which is the main thread for these listener calls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        pageNo = 0;
                        if (type.equals("0")) {
                            // Clearing the list and notifying first removes the old rows; the
                            // fresh page 0 is then appended by the reply.
                            if (allVideolist != null && allVideolist.size() > 0) {
                                allVideolist.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            initVideo(pageNo);
                        } else if (type.equals("1")) {
                            if (allgiftlist != null && allgiftlist.size() > 0) {
                                allgiftlist.clear();
                                giftItemAdapter.notifyDataSetChanged();
                            }
                            initGift(pageNo);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the request as load-more so its reply calls loadMoreComplete and a
                        // failure steps the page back.
                        isRefresh = false;
                        pageNo++;
                        if (type.equals("0")) {
                            initVideo(pageNo);
                        } else if (type.equals("1")) {
                            initGift(pageNo);
                        }
                    }
                }, 1000);
            }
        });

        // Only the adapter for the current type is created and the other stays null, which is why
        // the refresh and load branches test the same type.
        if (type.equals("0")) {
            allVideolist = new ArrayList<>();
            mAdapter = new MyVideoItemAdapter(getActivity(), allVideolist);
            mAdapter.setOnItemActionListener(this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            allgiftlist = new ArrayList<>();
            giftItemAdapter = new MyGiftItemAdapter(getActivity(), allgiftlist);
            mRecyclerView.setAdapter(giftItemAdapter);
        }
        //加载数据
        mRecyclerView.refresh();
    }

    /**
     * 礼物集合
     */

    private void initGift(int pageNo) {
        /**获取礼物墙*/
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
                // A missing "error" key becomes the string "null", so only an empty error value is
                // treated as success; any other reply is shown.
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // A missing or empty gift list leaves the shown rows as they are, yet the
                    // spinner below still stops.
                    giftlist = (List<Map<String, Object>>) map.get("getgiftlist");
                    if (giftlist != null && giftlist.size() > 0) {
                        allgiftlist.addAll(giftlist);
                        giftItemAdapter.refreshData(allgiftlist);
                    }
                } else {
                    ToastUtils.show(getActivity(), error);
                    if (!isRefresh) {
                        // The pageNo parameter shadows the field, so the field is named through
                        // VideoItemFragment.this.
                        VideoItemFragment.this.pageNo--;
                    }
                }
                // Runs after both the success and error branches, so the header or footer spinner
                // stops for every reply.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed refresh leaves pageNo at 0, so the next load-more again asks for page
                // 1.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                    VideoItemFragment.this.pageNo--;
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        // The page is sent as a decimal string, for example 2 becomes "2".
        api.getGiftList(uid, pageNo + "");
    }

    /**
     * 视频集合
     */
    private void initVideo(int pageNo) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // Same flow as initGift, reading the page from "videolist" and appending it to
                    // allVideolist.
                    videolist = (List<Map<String, Object>>) map.get("videolist");
                    if (videolist != null && videolist.size() > 0) {
                        allVideolist.addAll(videolist);
                        mAdapter.refreshData(allVideolist);
                    }
                } else {
                    ToastUtils.show(getActivity(), error);
                    if (!isRefresh) {
                        VideoItemFragment.this.pageNo--;
                    }
                }
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                    VideoItemFragment.this.pageNo--;
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getMyVideoList(uid, pageNo + "");
    }

    /**
     * 添加视频浏览量
     */
    private void addVideoNumb(String id) {
        // The view-count request needs no result here; the reply is only logged and parsed.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
                String error = map.get("error") + "";
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.addSeeVideo(id);
    }

    /**
     * 进入详情
     */
    @Override
    public void onItemClickListener(View view, int postion) {
        // Each row holds a nested "videoinfo" map; values read with + "" turn a missing entry into
        // the string "null".
        Map<String, Object> map = (Map<String, Object>) allVideolist.get(postion).get("videoinfo");
        // The view report is sent without waiting for its reply before the detail activity starts.
        addVideoNumb(map.get("id") + "");
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        intent.putExtra("url", map.get("resourcesurl") + "");
        intent.putExtra("coverimgurl", map.get("coverimgurl") + "");
        intent.putExtra("videoid", map.get("id") + "");
        startActivity(intent);
    }

    /**
     * 删除发布的视频
     */
    private void deleteVideo(String videoid, final int postion) {
        // The cancelable progress dialog is dismissed by both the success and failure callbacks.
        customdialog = new MyCustomProgressDialog(getActivity(), "正在删除……");
        customdialog.setCancelable(true);
        customdialog.show();

        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
                String error = map.get("error") + "";
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                if (error.equals("")) {
                    ToastUtils.show(getActivity(), "删除成功！");
                    // Removes the row at the position captured at click time. An error reply only
                    // closes the dialog and leaves the list unchanged.
                    allVideolist.remove(allVideolist.get(postion));
                    mAdapter.refreshData(allVideolist);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.deleteMyVideo(uid, videoid);
    }

    /**
     * 删除视频
     */
    @Override
    public void onItemDeleteClickListener(View view, int postion) {
        // Reads the same nested "videoinfo" map as the click handler to get the id to delete.
        Map<String, Object> map = (Map<String, Object>) allVideolist.get(postion).get("videoinfo");
        deleteVideo(map.get("id") + "", postion);
    }


    @Override
    public void onClick(View v) {

    }


}
