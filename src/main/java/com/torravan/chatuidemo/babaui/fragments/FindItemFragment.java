/*
 * Shows a featured feed: a header with an auto-playing banner and a horizontal strip of hot
 * topics, above a two-column staggered video grid with pull-to-refresh and load-more. Banner items
 * come from getlunbo, topics from getTopicList, and videos page by page from getBestVideoList.
 * Each reply is a JSON map in which an empty "error" value marks success. The loading listener
 * sets the fields pageNum and isRefresh before each video request, and the getBestVideo callback
 * reads them to end the right spinner and to step the page back after a failure. Clicks on a
 * video, topic or banner item open a detail screen filled from the clicked map, and video and
 * topic clicks first send a view-count request.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.HotThemeActivity;
import com.torravan.chatuidemo.babaui.activitys.HotThemeDetailActivity;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.activitys.WebSecondActivity;
import com.torravan.chatuidemo.babaui.adapters.CarefullyAdapter;
import com.torravan.chatuidemo.babaui.adapters.HotAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindItemFragment extends Fragment implements View.OnClickListener, HotAdapter.OnItemClickLitener,CarefullyAdapter.OnItemActionListener {

    private View view;
    private XRecyclerView mRecyclerView;
    private HotAdapter hotAdapter;
    private CarefullyAdapter mAdapter;
    private String uid;
    private RecyclerView hot_rec;
    private LinearLayout hot_linear;
    private RollPagerView mRollViewPager;
    /**
     * Banner items from the last successful getlunbo reply, one map per slide; TestNormalAdapter
     * reads "pics", "title" and "twurl" from each.
     */
    private List<Map<String, Object>> videoMapList;
    /**
     * Every video map loaded since the last refresh, in page order; the grid adapter shows it and
     * onItemClickListener reads the clicked entry from it by position.
     */
    private List<Map<String, Object>> allVideolist;
    /**
     * Topic maps shown in the horizontal strip; onItemClick indexes into this field.
     */
    private List<Map<String, Object>> topiclist;
    /**
     * Only the most recent page of videos; its entries are appended to allVideolist.
     */
    private List<Map<String, Object>> videolist;
    /**
     * Zero-based index of the page last requested. A refresh sets it to 0, each load-more adds 1,
     * and a failed load-more subtracts 1 again. For example, after pages 0 and 1 have loaded, a
     * load-more asks for "2"; if that fails the field drops back to 1, so the next load-more asks
     * for "2" again.
     */
    private int pageNum = 0;
    private boolean isRefresh = true;//是否是下拉刷新
    private ImageView back_img;
    private TextView title_tv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. A reused view is first detached
        // from its old parent, because a View can have only one parent and adding it again throws.
        // initView runs with the first inflate only, so the kept list gets its header once;
        // initLunboData and initData still run on every call, so adapters and lists are rebuilt.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_find_item_new, null);
            initView(view);
        }
        initLunboData();
        initData();
        // Opening this screen resets the unread dynamic count to zero.
        CommonSettingProvider.setUnReadDynamicCount(getActivity(), 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the count again here also clears it when the user comes back to an already
        // created screen.
        CommonSettingProvider.setUnReadDynamicCount(getActivity(), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the header's hot-topics row is handled; it opens the full topic list.
        switch (v.getId()) {

            case R.id.hot_linear:
                startActivity(new Intent(getActivity(), HotThemeActivity.class));
                break;
        }

    }

    /**
     * Sets up the title bar, the grid and its header once per kept view. The topic adapter starts
     * on an empty list that getTopHotTheme later replaces.
     */
    private void initView(View v) {
        back_img = (ImageView) v.findViewById(R.id.back_img);
        title_tv = (TextView) v.findViewById(R.id.title_tv);
        back_img.setVisibility(View.GONE);
        title_tv.setText("精选");
        // uid is read once here and sent with every video page request.
        uid = CommonSettingProvider.getUserId(getActivity());
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        // Two columns laid out vertically, so items of different heights are stacked in a
        // staggered grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置刷新图标
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        //添加头
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_top, (ViewGroup) v.findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(header);
        mRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        hot_rec = (RecyclerView) header.findViewById(R.id.hot_rec);
        hot_linear = (LinearLayout) header.findViewById(R.id.hot_linear);
        //轮播
        mRollViewPager = (RollPagerView) header.findViewById(R.id.roll_view_pager);
        //设置播放时间间隔
        mRollViewPager.setPlayDelay(3000);
        //设置滚动动画
        mRollViewPager.setAnimationDurtion(1000);
        // The topic strip scrolls horizontally inside the header.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_rec.setLayoutManager(linearLayoutManager);
        topiclist = new ArrayList<>();
        hotAdapter = new HotAdapter(getActivity(), topiclist);
        hot_rec.setAdapter(hotAdapter);
        // Topic clicks reach onItemClick, and a click on the header row reaches onClick.
        hotAdapter.setOnItemClickLitener(this);
        hot_linear.setOnClickListener(this);
    }

    /**
     * Requests the banner items. A successful reply replaces videoMapList and installs a new
     * TestNormalAdapter with gray and white page dots; a failure or a non-empty error leaves the
     * banner as it was.
     */
    private void initLunboData() {
        new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // A screen left before the reply has no context for the banner's views.
                if (getActivity() == null) {
                    return;
                }
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                if (resultMap.get("error").toString().equals("")) {
                    videoMapList = (List<Map<String, Object>>) resultMap.get("list");
                    mRollViewPager.setAdapter(new TestNormalAdapter(videoMapList));
                    mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.GRAY, Color.WHITE));

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getlunbo();
    }

    /**
     * Reports one view of video vid to the server. The reply is only parsed and logged; nothing on
     * screen changes.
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

    //精选视频点击
    @Override
    public void onItemClickListener(View view, int position) {
        // position indexes allVideolist. Every extra is built with "" + value, so a missing key is
        // sent as the text "null". The view is reported before the player opens.
        Map<String, Object> stringObjectMap = allVideolist.get(position);
        addVideoNumb("" + stringObjectMap.get("id"));
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        intent.putExtra("url", "" + stringObjectMap.get("resourcesurl"));
        intent.putExtra("coverimgurl", "" + stringObjectMap.get("coverimgurl"));
        intent.putExtra("videoid", "" + stringObjectMap.get("id"));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClickListener(View view, int position) {
        // Returning false leaves a long press unconsumed.
        return false;
    }

    private void initData() {
        // The listener must be set before refresh at the end of this method, because refresh calls
        // onRefresh, which loads the topics and the first video page.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both actions run on this thread's looper after a 1000 ms delay. A refresh
                // reloads the topics, returns to page 0 and empties the grid first, so the new
                // first page is not appended below old items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTopHotTheme();
                        isRefresh = true;
                        pageNum = 0;
                        if (null != allVideolist && allVideolist.size() > 0) {
                            allVideolist.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        getBestVideo(pageNum + "");
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isRefresh is cleared so the reply ends the load-more footer and can roll
                        // pageNum back on failure.
                        isRefresh = false;
                        pageNum += 1;
                        getBestVideo(pageNum + "");
                    }
                }, 1000);
            }
        });
        // A new list and adapter are made on each call, and onItemClickListener always reads the
        // list installed last.
        allVideolist = new ArrayList<>();
        mAdapter = new CarefullyAdapter(getActivity(), allVideolist);
        mAdapter.setOnItemActionListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.refresh();
    }

    /**
     * The parameter shadows the field, so the callbacks use FindItemFragment.this.pageNum to reach
     * the field. The spinner is stopped in both callbacks before any data is read.
     */
    private void getBestVideo(String pageNum) {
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
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // An empty "error" string means success. A missing or empty videolist adds nothing
                // and leaves the adapter as it was. A page that was not given is asked again by the
                // next load-more.
                if (erroStr.equals("")) {
                    videolist = (List<Map<String, Object>>) resultMap.get("videolist");
                    if (null != videolist && videolist.size() > 0) {
                        allVideolist.addAll(videolist);
                        mAdapter.refreshData(allVideolist);
                    }
                } else if (!isRefresh) {
                    FindItemFragment.this.pageNum -= 1;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                    FindItemFragment.this.pageNum -= 1;
                }
            }
        }).getBestVideoList(uid, "", pageNum);
    }

    //热门话题
    private void getTopHotTheme() {
        // Requests the hot topics; a failure or a non-empty error leaves the strip as it was.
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
                if (erroStr.equals("")) {
                    // A non-empty server list replaces the field, and onItemClick reads positions
                    // from this field. It must therefore stay the same list that was last passed
                    // to hotAdapter.refreshData. On an empty result the previous topics stay
                    // shown.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("topiclist");
                    if (null != list && list.size() > 0) {
                        topiclist = list;
                        hotAdapter.refreshData(topiclist);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getTopicList("0");
    }


    /**
     * Reports one view of topic tid; like addVideoNumb, the reply is only parsed and logged.
     */
    private void addThemeNumb(final String tid) {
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
        }).addSeeTopic(tid);
    }

    //轮播图
    private class TestNormalAdapter extends StaticPagerAdapter {
        /**
         * The list given to the constructor; getCount and getView both read it by position.
         */
        private List<Map<String, Object>> mapList;

        private TestNormalAdapter(List<Map<String, Object>> mapList) {
            this.mapList = mapList;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            // A new page view is inflated on each call, and Glide loads the item's "pics" image
            // into it.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pic, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
            Glide.with(getActivity()).load(mapList.get(position).get("pics") + "").into(imageView);
            // position is final, so the click opens the web page for the same slide that was
            // drawn.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), WebSecondActivity.class);
                    intent.putExtra("title", mapList.get(position).get("title") + "");
                    intent.putExtra("url", mapList.get(position).get("twurl") + "");
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

    }

    @Override
    public void onItemClick(int position) {
        // The same position is read four times from topiclist, which must be the list last passed
        // to hotAdapter. The view is reported before the topic detail screen opens.
        addThemeNumb(topiclist.get(position).get("id") + "");
        Intent intent1 = new Intent(getActivity(), HotThemeDetailActivity.class);
        intent1.putExtra("topicid", topiclist.get(position).get("id") + "");
        intent1.putExtra("title", topiclist.get(position).get("title") + "");
        intent1.putExtra("imageurl", topiclist.get(position).get("imgurl") + "");

        startActivity(intent1);
    }

}
