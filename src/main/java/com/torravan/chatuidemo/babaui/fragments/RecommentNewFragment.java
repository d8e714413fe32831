/*
 * Builds a recommendation screen: a two-column list of recommended users that loads page by page
 * with pull-to-refresh and load-more, under a header holding a top recommendation grid, a
 * horizontal row of nearby videos with an optional advert banner, and a horizontal row of newly
 * joined users. Each refresh sends four server requests. Each success callback turns the JSON
 * reply into maps and hands its "userlist" or "videolist" to the matching adapter, and only the
 * bottom list is paged through pageNum and isRefresh. Shared filter fields start as empty strings
 * and are replaced by a local broadcast, which clears the bottom list and starts a new refresh.
 * Taps open a profile, a video player, a web page or the nearby video list, and the newcomer row
 * is passed on to a listener the host sets.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.activitys.NearByVideoActivity;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;
import com.torravan.chatuidemo.babaui.activitys.WebSecondActivity;
import com.torravan.chatuidemo.babaui.adapters.FreshTopAdapter;
import com.torravan.chatuidemo.babaui.adapters.NearByTopAdapter;
import com.torravan.chatuidemo.babaui.adapters.RecomendAdapter;
import com.torravan.chatuidemo.babaui.adapters.RecommendBottomAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.GridViewForScrollView;
import com.torravan.chatuidemo.babaui.weiget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐
 */

public class RecommentNewFragment extends Fragment implements NearByTopAdapter.OnItemClickLitener,
        View.OnClickListener,FreshTopAdapter.ItemClickCallBack,RecommendBottomAdapter.OnItemBottomClickLitener {
    /**
     * Header grid of top recommendations, fed by recomendAdapter; its item clicks read
     * recommendDataList by position.
     */
    private GridViewForScrollView recommend_gv;
    private View view;
    private RecomendAdapter recomendAdapter;
    /**
     * Replaced whole by each top-recommendation reply and handed to recomendAdapter, so the grid's
     * click handler indexes the same list the grid was last given.
     */
    private List<Map<String, Object>> recommendDataList;
    private List<Map<String, Object>> recommendBottomDataList;
    private RelativeLayout show_rel;
    private ImageView middle_img, close_img;
    private LinearLayout fresh_linear, near_linear;
    private RecyclerView nearby_rec, fresh_rec;
    /**
     * dataList backs the nearby video row and its clicks, and freshTopDataList backs the newcomer
     * row. allRecommendDataList gathers every loaded page of the bottom list. It is handed to the
     * bottom adapter at construction and later only cleared and appended, never reassigned, so
     * bottom-click positions index the list the adapter shows.
     */
    private List<Map<String, Object>> dataList, freshTopDataList,allRecommendDataList;
    private ArrayList<String> listData;
    private NearByTopAdapter neartopAdapter;
    private FreshTopAdapter freshtopAdapter;
    /**
     * Link taken from the advert and opened when the banner image is tapped; it stays null until a
     * reply carries an advert.
     */
    private String texturl;
    private Map<String, Object> advertMap;
    private XRecyclerView mRecyclerView;
    /**
     * Page index of the bottom list. Refresh sets it to 0, each load-more raises it before the
     * request, and a failed page lowers it again. After pages 0 and 1 have loaded, a failed
     * request for page 2 leaves it at 1, so the next load-more asks for 2 again.
     */
    private int pageNum = 0;
    /**
     * Set by the loading listener just before each bottom request. The callbacks read it to choose
     * between refreshComplete and loadMoreComplete and to decide whether to clear the list, so it
     * always describes the latest request sent.
     */
    private boolean isRefresh = true;
    private String uid;
    /**
     * The filter fields below go unchanged into every request except the nearby video one. The
     * broadcast overwrites them, and an extra missing from that broadcast turns its field into
     * null, because getStringExtra returns null for absent keys.
     */
    private String constellation = "";//星座
    private String sameplace = "";// 同城
    private String samebirth = "";//同龄
    private String minagemax = "";//年龄范围最大值
    private String huoyuedu = ""; // 活跃度
    private String samegender = "";//同性
    private String justvip = "";//vip
    private String classmate = "";//同学
    private String highschoolclassmate = "";//同高中的
    private String middleschoolclassmate = "";//同初中的


    private RecommendBottomAdapter recomendBottomAdapter;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Kept so onDestroy unregisters through the same manager that registered the receiver.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Item点击监听
     */
    public interface OnItemClickLitener {
        /**
         * This fragment only ever passes 3, the page holding the new users list.
         */
        void onItemClick(int position);
    }

    /**
     * position indexes allRecommendDataList. The uid extra is the user's "id" joined to an empty
     * string, so a missing key is sent as "null". All three profile taps in this class pass from =
     * 1.
     */
    @Override
    public void onItemBottomClick(View view, int position) {
        Intent intent = new Intent(getActivity(), PersoninfoActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("uid", allRecommendDataList.get(position).get("id")+ "");
        startActivity(intent);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, and initView does all wiring and starts the first load, so every new
        // view starts with a fresh refresh.
        view = inflater.inflate(R.layout.fragment_recommend_new, null);
        initView();
        return view;
    }

    /**
     * 获取底部推荐用户列表
     *
     * @param pageNum
     */
    private void getBottomRecommendData(int pageNum) {
        // A new Api object and callback are made per call. Location comes from the application
        // instance when the call is made, and the page number goes as a string.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // A reply that arrives after onDestroy finds no list to fill.
                if (mRecyclerView == null) return;
                // Success is only an explicit empty "error" value: a missing key concatenates to
                // "null" and is treated like an error, so no list is touched, but the loading
                // state still ends, and a failed page is asked for again by the next load-more.
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // The old rows are cleared only once a good reply arrives, so a failed refresh
                    // keeps showing the earlier list.
                    if (isRefresh){
                        if (allRecommendDataList!=null&&allRecommendDataList.size()>0){
                            allRecommendDataList.clear();
                            recomendBottomAdapter.notifyDataSetChanged();
                        }
                        mRecyclerView.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreComplete();
                    }
                    // An absent or empty "userlist" appends nothing and leaves pageNum alone. For
                    // example, if page 3 returns no users, pageNum stays 3 and the next load-more
                    // asks for page 4, while after a refresh the list stays empty.
                    recommendBottomDataList = (List<Map<String, Object>>) map.get("userlist");
                    if (recommendBottomDataList!=null&&recommendBottomDataList.size()>0){
                        // New rows go onto the end of the gathered list, and refreshData is given
                        // that same list so positions keep matching clicks.
                        allRecommendDataList.addAll(recommendBottomDataList);
                        recomendBottomAdapter.refreshData(allRecommendDataList);
                    }
                } else if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    RecommentNewFragment.this.pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
                if (mRecyclerView == null) return;
                if (isRefresh){
                    mRecyclerView.refreshComplete();
                }else {
                    RecommentNewFragment.this.pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Arguments are uid, page, longitude, latitude, then the ten filter fields in this fixed
        // order, which the same fields follow in the fresh and top requests.
        api.getRecommendList(uid,pageNum+"",DemoApplication.getInstance().longitudeStr,DemoApplication.getInstance().latitudeStr,
                constellation,sameplace,samebirth,minagemax,huoyuedu,justvip,samegender,
                classmate,highschoolclassmate,middleschoolclassmate);
    }

    /**
     * 获取刚刚加入列表
     */
    private void getTopFreshData() {
        // The offset is always "0", so the newcomer row holds only one batch. An error or failure
        // leaves the row as it was.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // The field is reassigned rather than appended, so onItemClick(int) indexes
                    // the list last given to freshtopAdapter.
                    freshTopDataList  = (List<Map<String, Object>>) map.get("userlist");
                    freshtopAdapter.refreshData(freshTopDataList);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getFreshList(uid, DemoApplication.getInstance().longitudeStr,DemoApplication.getInstance().latitudeStr,"0",
                constellation,sameplace,samebirth,minagemax,huoyuedu,justvip,samegender,
                classmate,highschoolclassmate,middleschoolclassmate);
    }

    /**
     * 获取推荐数据
     */
    private  void getRecommendData(){
        // Same reply handling as the newcomer row, for the header grid, with no paging.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    recommendDataList  = (List<Map<String, Object>>) map.get("userlist");
                    recomendAdapter.refreshData(recommendDataList );
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getTopRecommendList(uid,DemoApplication.getInstance().longitudeStr,DemoApplication.getInstance().latitudeStr,
                constellation,sameplace,samebirth,minagemax,huoyuedu,justvip,samegender,
                classmate,highschoolclassmate,middleschoolclassmate);
    }

    /**
     * 获取附近视频
     */
    private void nearVideoData() {
        // The only request without the filter fields. It sends uid and a fixed "0" after the
        // location.
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // Glide.with needs a live activity, so a reply arriving after the fragment lost
                // its activity is dropped.
                if (getActivity() == null) return;
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    dataList  = (List<Map<String, Object>>) map.get("videolist");
                    advertMap = (Map<String, Object>) map.get("advert");
                    // A non-empty advert shows the banner and stores its link. An absent or empty
                    // one hides it, which also undoes a hide made by close_img only until the next
                    // reply with an advert.
                    if (advertMap != null && advertMap.size() > 0) {
                        show_rel.setVisibility(View.VISIBLE);
                        texturl = advertMap.get("texturl") + "";
                        Glide.with(getActivity()).load(advertMap.get("imageurl") + "").into(middle_img);
                    } else {
                        show_rel.setVisibility(View.GONE);
                    }
                    neartopAdapter.refreshData(dataList);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.nearByVideo(DemoApplication.getInstance().longitudeStr,DemoApplication.getInstance().latitudeStr,uid,"0");
    }


    /**
     * Lists are created before the adapters that take them, and refresh() is called only after the
     * loading listener and bottom adapter are set. That way the first load takes the same
     * onRefresh path as a pull.
     */
    private void initView() {
        uid = CommonSettingProvider.getUserId(getActivity());
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two vertical columns of staggered items for the bottom user list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新箭头效果
        mRecyclerView.setLoadingMoreProgressStyle(7);//设置底部加载更多时的效果
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);//设置下拉刷新时拉的Logo
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);//设置下拉刷新时是否显示刷新时间
        // Inflated without attaching and added as an XRecyclerView header, so the header's views
        // are looked up through header, not view.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_head, (ViewGroup) view.findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(header);
        mRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");//设置底部刷新时文字提示
        mRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");//设置数据加载完毕后的文字提示
        mRecyclerView.setLimitNumberToCallLoadMore(2);//设置预加载数量为2

        //入口
        recommend_gv = (GridViewForScrollView) header.findViewById(R.id.recommend_gv);
        // Created empty here so the header adapters have lists to hold before any reply arrives.
        dataList = new ArrayList<>();
        freshTopDataList = new ArrayList<>();
        middle_img = (ImageView) header.findViewById(R.id.middle_img);
        close_img = (ImageView) header.findViewById(R.id.close_img);
        show_rel = (RelativeLayout) header.findViewById(R.id.show_rel);
        nearby_rec = (RecyclerView) header.findViewById(R.id.nearby_rec);
        fresh_rec = (RecyclerView) header.findViewById(R.id.fresh_rec);
        fresh_linear = (LinearLayout) header.findViewById(R.id.fresh_linear);
        near_linear = (LinearLayout) header.findViewById(R.id.near_linear);
        // Each horizontal row needs its own layout manager instance.
        WrapContentLinearLayoutManager linearLayoutManager1 = new WrapContentLinearLayoutManager(getActivity());
        WrapContentLinearLayoutManager linearLayoutManager2 = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        fresh_rec.setLayoutManager(linearLayoutManager1);
        nearby_rec.setLayoutManager(linearLayoutManager2);
        neartopAdapter = new NearByTopAdapter(getActivity(), dataList);
        freshtopAdapter = new FreshTopAdapter(getActivity(), freshTopDataList);
        neartopAdapter.setOnItemClickLitener(this);
        fresh_linear.setOnClickListener(this);
        close_img.setOnClickListener(this);

        nearby_rec.setAdapter(neartopAdapter);
        fresh_rec.setAdapter(freshtopAdapter);
        middle_img.setOnClickListener(this);
        freshtopAdapter.setClickCallBack(this);


        //推荐列表
        recommendDataList = new ArrayList<>();
        // Must exist before the bottom adapter is built, since the success callback appends to
        // this instance.
        allRecommendDataList = new ArrayList<>();
        recomendAdapter = new RecomendAdapter(getActivity(), recommendDataList);
        recomendBottomAdapter = new RecommendBottomAdapter(getActivity(),allRecommendDataList);
        recomendBottomAdapter.setOnItemBottomClickLitener(this);

        recommend_gv.setAdapter(recomendAdapter);
        near_linear.setOnClickListener(this);
        // position indexes recommendDataList, the list last sent to the grid's adapter.
        recommend_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersoninfoActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("uid", recommendDataList.get(position).get("id") + "");
                startActivity(intent);
            }
        });

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Requests start after a 1000 ms delay through a Handler made on the thread
                // running the callback. pageNum and isRefresh are set before the bottom request,
                // and the other three requests do not read them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nearVideoData();
                        getRecommendData();
                        getTopFreshData();
                        pageNum=0;
                        isRefresh = true;
                        getBottomRecommendData(pageNum);
                    }
                },1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the page rises, so the reply for page pageNum
                        // ends the load-more state, not the refresh.
                        isRefresh = false;
                        pageNum++;
                        getBottomRecommendData(pageNum);
                    }
                },1000);
            }
        });

        mRecyclerView.setAdapter(recomendBottomAdapter);
        mRecyclerView.refresh();

        //注册本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("filterAction");// 只有持有相同的action的接受者才能接收此广播
        // One receiver serves the fragment until onDestroy, also while the pager has destroyed
        // its view, so a rebuilt view does not add another.
        if (receiveReceiver == null) {
            receiveReceiver = new ReceiveReceiver();
            localBroadcastManager.registerReceiver(receiveReceiver, intentFilter);
        }
    }

    /**
     * 刚刚加入 点击
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // position indexes freshTopDataList, the list last given to the newcomer row's adapter.
        Intent intent = new Intent(getActivity(), PersoninfoActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("uid", freshTopDataList.get(position).get("id") + "");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in initView while receiveReceiver was still
        // null.
        localBroadcastManager.unregisterReceiver(receiveReceiver);

        // mRecyclerView is cleared so late replies can tell that the view is gone.
        if (mRecyclerView != null) {
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }

    /**
     * Reports one view of the video. The reply is only logged, and nothing on screen depends on
     * it.
     */
    private void addVideoNumb(String videoId) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error")+"";
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.addSeeVideo(videoId);
    }
    @Override
    public void onItemClick(View view, int position) {
        // position indexes dataList, the video list last given to the nearby row's adapter.
        Map<String, Object> mapTop = dataList.get(position);
        // The view is reported before the player opens, and the two do not wait on each other.
        addVideoNumb(mapTop.get("id")+"");
        Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
        // Video address, cover image and id are passed to the player as strings; a missing key is
        // sent as "null".
        intent.putExtra("url", mapTop.get("resourcesurl") + "");
        intent.putExtra("coverimgurl", mapTop.get("coverimgurl") + "");
        intent.putExtra("videoid",mapTop.get("id")+"");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the four ids registered in initView reach here, and any other id does nothing.
        switch (view.getId()) {
            case R.id.close_img:
                // Hides the banner until the next nearby video reply that carries an advert shows
                // it again.
                show_rel.setVisibility(View.GONE);
                break;
            case R.id.near_linear:
                startActivity(new Intent(getActivity(), NearByVideoActivity.class));
                break;
            case R.id.middle_img:
                Intent intent = new Intent(getActivity(), WebSecondActivity.class);
                intent.putExtra("url", texturl);
                intent.putExtra("title", "推荐美文");
                startActivity(intent);
                break;
            case R.id.fresh_linear:
                // Asks the host to show page 3, the new users list. setOnItemClickLitener must
                // have been called before the newcomer row can be clicked.
                mOnItemClickLitener.onItemClick(3);
                break;
        }

    }

    /**
     * Null until initView first runs, and that guard keeps one instance per fragment.
     */
    ReceiveReceiver receiveReceiver;

    //广播接受者，接收筛选条件并重新刷新列表
    class ReceiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra replaces its filter, with keys mapped as follows: "xingzuo" to
            // constellation, "age" to minagemax, "huoyue" to huoyuedu, "university" to classmate,
            // "birth" to samebirth, "sex" to samegender and "place" to sameplace.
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
            // The old rows are removed at once so results from the previous filter do not show
            // while the new refresh runs.
            allRecommendDataList.clear();
            recomendBottomAdapter.notifyDataSetChanged();
            // mRecyclerView is null only after onDestroy, which unregisters the receiver.
            if(mRecyclerView != null) {
                // Reruns all four loads with the new filters, and onRefresh sets pageNum back to 0
                // for the bottom list.
                mRecyclerView.refresh();
            }
        }
    }

}
