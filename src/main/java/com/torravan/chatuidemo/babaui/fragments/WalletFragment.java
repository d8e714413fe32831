/*
 * Shows the current user's account records of one type in a ListView. newInstance stores the int
 * type, and initView reads it with the user id and attaches WalletAdapter to an empty list.
 * initData then requests the records and hands a non-empty "accountlist" to the adapter. initData
 * depends on the fields initView sets, so the two must run in that order.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.WalletAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：我的钱包页面
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    private View view;
    private WalletAdapter adapter;
    private List<Map<String, Object>> dataList;
    private ListView order_list;
    private String uid;
    private int type;

    /**
     * The type is stored as an int in the arguments and sent to the server unchanged.
     */
    public static final WalletFragment newInstance(int tpye) {
        WalletFragment f = new WalletFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tpye);
        Log.e("type", "tpye=" + tpye);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);
        initView();
        // Must follow initView, since the request uses uid and type and the reply needs the
        // adapter.
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取账户流水
     */
    private void initData() {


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
                    // The field is replaced by the server list. An empty or missing list skips the
                    // refresh, so rows already shown stay.
                    dataList = (List<Map<String, Object>>) map.get("accountlist");
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        // The type is sent as a string, for example 2 becomes "2".
        api.getAccountDetail(uid, "" + type);
    }


    private void initView() {

        uid = CommonSettingProvider.getUserId(getActivity());
        type = getArguments().getInt("type");
        order_list = (ListView) view.findViewById(R.id.order_list);
        // Starts empty so the list shows no rows until the reply arrives.
        dataList = new ArrayList<>();
        adapter = new WalletAdapter(getActivity(), dataList);
        order_list.setAdapter(adapter);
    }
}
