/*
 * Shows a paged list of interaction or system notices for the current user, the kind chosen by the
 * int passed to newInstance. Pull-to-refresh clears the list and asks for page 0 after a
 * one-second delay. Load-more asks for the next page, and failed or rejected pages roll pageNum
 * back. Tapping a row opens a web page, an order, the user's videos or a video player, depending
 * on the notice kind and the row's "listtype".
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.activitys.MyVideosActivity;
import com.torravan.chatuidemo.babaui.activitys.OrderDetailActivity;
import com.torravan.chatuidemo.babaui.activitys.WebSecondActivity;
import com.torravan.chatuidemo.babaui.adapters.NoticeMessageAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends Fragment implements View.OnClickListener, NoticeMessageAdapter.OnItemClickLitener {
    private int pageNum = 0;
    private View view;
    private XRecyclerView mRecyclerView;
    private NoticeMessageAdapter adapter;
    private List<Map<String, Object>> allDataList;
    private List<Map<String, Object>> dataList;
    private int from;
    private String uid;
    private String type;

    /**
     * Stores the kind in the fragment arguments so it is kept when the fragment is recreated;
     * initView reads it back.
     */
    public static final NoticeFragment newInstance(int type) {
        NoticeFragment mFragment = new NoticeFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        mFragment.setArguments(mBundle);
        return mFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notice, null);
        initView();
        return view;
    }


    private void initView() {

        allDataList = new ArrayList<>();
        uid = CommonSettingProvider.getUserId(getActivity());
        from = getArguments().getInt("type");
        // The argument is swapped for the server code: 0 sends type "1" and 1 sends type "0", and
        // onItemClick branches on these strings.
        if (from == 0) {
            type = "1";
        } else if (from == 1) {
            type = "0";
        }
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        //2.设置LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        //3.设置分隔线
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4, R.color.gray_light));

        //4.设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The list is cleared as soon as the delayed refresh fires, before the
                        // response arrives, and the adapter is told at once.
                        allDataList.clear();
                        adapter.notifyDataSetChanged();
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
                        pageNum++;
                        initData(pageNum);
                    }
                }, 1000);
            }
        });


        adapter = new NoticeMessageAdapter(getActivity(), allDataList);
        adapter.setOnItemClickLitener(this);
        mRecyclerView.setAdapter(adapter);
        // Starts the first load once the adapter is set, through the same delayed onRefresh path
        // as a pull.
        mRecyclerView.refresh();

    }

    /**
     * Fetches one page of notices for uid and type and appends it to allDataList; on a refresh the
     * list was already emptied before this runs.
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
                // Rows are applied only when the "error" value prints as an empty string; any
                // other value is shown, and a page that was not given is asked again next time.
                if (("" + dateMap.get("error")).equals("")) {

                    // Rows come under "list"; the adapter is notified even when the page adds
                    // nothing, so a list emptied by refresh redraws.
                    dataList = (List<Map<String, Object>>) dateMap.get("list");
                    if (null != dataList && dataList.size() > 0) {
                        allDataList.addAll(dataList);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The error value itself is the toast text.
                    ToastUtils.show(getActivity(), "" + dateMap.get("error"));
                    // Page 0 is never rolled back, so pageNum stays at 0 or above; page 3 failing
                    // sets it to 2, and the next load-more asks for 3 again.
                    if (page > 0) {
                        pageNum--;
                    }
                }
                // Both completions are signalled whichever load this was, which ends either
                // spinner.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->" + "HttpException" + error);
                // Same rollback as a rejected reply: only pages above 0 are taken back.
                if (page > 0) {
                    pageNum--;
                }
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        })
                .getHudongList(uid, type, "" + page);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int position) {
        // Type "0" rows open WebSecondActivity when "pageurl" is not empty; the value goes through
        // + "", so a missing key becomes the text "null".
        if (type.equals("0")) {
            String url = allDataList.get(position).get("pageurl") + "";
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getActivity(), WebSecondActivity.class);
                intent.putExtra("title", "系统通知");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else if (type.equals("1")) {
            // For type "1", "listtype" 1 opens the order named by "orderid", 2 opens
            // MyVideosActivity with from 1, and 3 plays the row's video with its URL, cover and
            // id; any other value does nothing.
            String pageListTpye = allDataList.get(position).get("listtype") + "";
            if (pageListTpye.equals("1")) {
                String orderid = allDataList.get(position).get("orderid") + "";
                if (!TextUtils.isEmpty(orderid)) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);
                }
            } else if (pageListTpye.equals("2")) {
                Intent intent = new Intent(getActivity(), MyVideosActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else if (pageListTpye.equals("3")) {
                Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
                intent.putExtra("url", allDataList.get(position).get("resourcesurl") + "");
                intent.putExtra("coverimgurl", allDataList.get(position).get("coverimgurl") + "");
                intent.putExtra("videoid", allDataList.get(position).get("videoid") + "");
                startActivity(intent);
            }
        }
    }
}
