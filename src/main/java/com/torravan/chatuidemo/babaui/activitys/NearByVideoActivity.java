/*
 * Shows nearby videos in a two-column pull-to-refresh grid, paging through nearByVideo with the
 * location stored in DemoApplication. pageNum and isRefresh are the shared paging state. The
 * refresh and load-more listeners set them after a one-second delay and call getNearByVideo. Its
 * callbacks read isRefresh to decide whether to replace or append, and which spinner to stop. They
 * also undo the page increment when a load-more fails or brings nothing. Tapping a cover records a
 * view on the server and opens the player with the video's URL, cover and id.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.NearByTopAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附近视频
 */
public class NearByVideoActivity extends BaseActivity implements View.OnClickListener, NearByTopAdapter.OnItemClickLitener {

    private TextView title_tv;
    private XRecyclerView mRecyclerView;
    private NearByTopAdapter adapter;
    /**
     * Shared with the adapter; refreshData is handed this same list after each change.
     */
    private List<Map<String, Object>> allDataList;
    /**
     * Index of the last page requested; the first page is 0.
     */
    private int pageNum = 0;
    /**
     * Whether the request in flight replaces the list (true) or appends to it (false). It starts
     * true for the initial refresh.
     */
    private boolean isRefresh = true;
    private String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_video);
        initView();
    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("附近视频");
        findViewById(R.id.back_img).setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // 两列封面
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");

        allDataList = new ArrayList<>();
        adapter = new NearByTopAdapter(this, allDataList);
        adapter.setOnItemClickLitener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so after 1 s the paging state is
                // changed on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 0;
                        isRefresh = true;
                        getNearByVideo(pageNum);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        // Incremented before the request and rolled back on failure or an empty
                        // page, so pageNum stays at the last page that actually had data.
                        pageNum++;
                        getNearByVideo(pageNum);
                    }
                }, 1000);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The initial load goes through the refresh listener above.
        mRecyclerView.refresh();
    }

    /**
     * 获取附近视频，pageNo 从 0 开始
     */
    private void getNearByVideo(int page) {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Only an empty "error" string counts as success; otherwise its text is shown as a
                // toast.
                if ((map.get("error") + "").equals("")) {
                    List<Map<String, Object>> videolist = (List<Map<String, Object>>) map.get("videolist");
                    // A refresh clears the old rows before adding page 0, so an empty first page
                    // leaves the grid empty. An empty load-more page keeps the list and steps
                    // pageNum back, e.g. from 3 to 2, so the next scroll asks for page 3 again.
                    if (isRefresh) {
                        allDataList.clear();
                    } else if (videolist == null || videolist.size() == 0) {
                        // 没有更多时停在最后一页
                        pageNum--;
                        ToastUtils.show(NearByVideoActivity.this, "没有更多视频了");
                    }
                    if (videolist != null && videolist.size() > 0) {
                        allDataList.addAll(videolist);
                    }
                    // Called even when nothing was added, so a refresh that came back empty is
                    // drawn too.
                    adapter.refreshData(allDataList);
                } else {
                    if (!isRefresh) {
                        pageNum--;
                    }
                    ToastUtils.show(NearByVideoActivity.this, map.get("error") + "");
                }
                // Stops whichever spinner matches isRefresh, on success and error alike.
                complete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
                // A failed load-more undoes its increment. A failed refresh keeps page 0 and the
                // old rows, since the list is cleared only on success.
                if (!isRefresh) {
                    pageNum--;
                }
                ToastUtils.show(NearByVideoActivity.this, "网络连接失败");
                complete();
            }
        }).nearByVideo(DemoApplication.getInstance().longitudeStr, DemoApplication.getInstance().latitudeStr, uid, "" + page);
    }

    private void complete() {
        // The callback can arrive after onDestroy has cleared the view.
        if (mRecyclerView == null) {
            return;
        }
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * The view count is sent without waiting; its result is only logged and does not hold up
     * opening the player.
     */
    private void addVideoNumb(String videoId) {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).addSeeVideo(videoId);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes allDataList directly. Values are passed on as strings, so a missing
        // field arrives as "null".
        Map<String, Object> map = allDataList.get(position);
        addVideoNumb(map.get("id") + "");
        Intent intent = new Intent(this, MoreVideoShowActivity.class);
        intent.putExtra("url", map.get("resourcesurl") + "");
        intent.putExtra("coverimgurl", map.get("coverimgurl") + "");
        intent.putExtra("videoid", map.get("id") + "");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list view and nulls the field, so late callbacks skip it in complete().
        if (mRecyclerView != null) {
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
