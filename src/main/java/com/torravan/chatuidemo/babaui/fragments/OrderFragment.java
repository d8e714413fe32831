/*
 * Lists the current user's orders of one kind in a ListView and reloads them each time the
 * fragment resumes. The kind comes from the newInstance argument and is sent with the user id and
 * page to getOrderList. A successful reply replaces dataList and the adapter rows together.
 * Tapping a row opens OrderDetailActivity with the order id and the other party's nickname.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.OrderDetailActivity;
import com.torravan.chatuidemo.babaui.adapters.OrderAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Never changed here, so every load asks for page "0".
     */
    private int pageNum = 0;
    private View view;
    private ListView order_list;
    private OrderAdapter adapter;
    private List<Map<String, Object>> dataList;
    private int type;
    private String uid;

    public static final OrderFragment newInstance(int type) {
        OrderFragment mFragment = new OrderFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so adapter and uid are set before the first request, and each
        // return to this screen reloads the list.
        initData(pageNum + "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);
        initView();
        return view;
    }

    private void initData(String page) {
        new Api(getActivity(), new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map dateMap = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + dateMap.get("error")).equals("")) {
                    // A missing "orderlist" keeps the rows already shown; an empty one clears them.
                    // The click handler reads this field, so it changes only with the rows shown.
                    if (null != dateMap.get("orderlist")) {
                        dataList = (List<Map<String, Object>>) dateMap.get("orderlist");
                        adapter.refreshData(dataList);
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is only logged; the rows already shown stay.
                LogUtils.i("error-->" + "HttpException" + error);

            }
        })
                .getOrderList(uid, type + "", page);

    }

    @Override
    public void onClick(View v) {
    }


    private void initView() {
        uid = CommonSettingProvider.getUserId(getActivity());
        type = getArguments().getInt("type");
        order_list = (ListView) view.findViewById(R.id.order_list);
        // The adapter starts on this empty list; later replies swap in a new list through
        // refreshData, and the field follows it.
        dataList = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(), dataList);
        order_list.setAdapter(adapter);
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "otherinfo" has to hold a map for the nickname lookup; its "nickname" is passed
                // as "name" and the row's "id" as "orderid", both as text.
                Map other = (Map) dataList.get(position).get("otherinfo");
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("name", other.get("nickname") + "");
                intent.putExtra("orderid", dataList.get(position).get("id") + "");
                startActivity(intent);
            }
        });
    }
}
