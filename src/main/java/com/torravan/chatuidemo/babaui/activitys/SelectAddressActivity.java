/*
 * Lets the user pick a city in two steps and returns it to the caller. onCreate binds the adapter
 * to an empty list and then fetches the provinces, which the adapter shows with the tag 0. A
 * province tap passes its provinceid to initCityData, whose response replaces the rows with cities
 * tagged 1. A city tap ends the activity with RESULT_OK and the city name under the extra place.
 * dataList is shared by both steps and must hold the rows the adapter shows, since onItemSelect
 * looks rows up in it by position.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.SelectAddressAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends Activity implements View.OnClickListener ,
SelectAddressAdapter.OnItemSelectListener{

    private ListView address_list;
    private SelectAddressAdapter addressAdapter;
    private TextView title_tv;
    private ImageView back_img;
    /**
     * The rows now on screen: provinces after initData, cities after initCityData.
     */
    private List<Map<String,Object>> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        initView();
        // initView must run first, because the response callback refreshes addressAdapter.
        initData();
    }

    private void initData(){
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo){
                LogUtils.i("result-->"+responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error")+"";
                if (error.equals("")){
                    dataList = (List<Map<String,Object>>) map.get("list");
                    if (dataList!=null && dataList.size()>0){
                        // The tag 0 sent with the rows comes back through onItemSelect to mark a
                        // tap as a province tap.
                        addressAdapter.refreshData(dataList,"0");
                    }
                }else {
                    // A province error is only logged, while a city error in initCityData is shown
                    // as a toast.
                    Log.e("error","error="+map.get("error"));
                }

            }

            @Override
            public void onFailure(HttpException e, String s){
                LogUtils.i("error-->HttpException" + e);
            }
        }).getProvince();
    }

    private void initView(){
        address_list = (ListView) findViewById(R.id.address_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);

        title_tv.setText("选择地区");

        back_img.setOnClickListener(this);

        dataList = new ArrayList<>();
        addressAdapter = new SelectAddressAdapter(this,dataList);
        addressAdapter.setOnItemSelectListener(this);
        address_list.setAdapter(addressAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    /**
     * 根据省份id获取城市列表
     */
    private void initCityData(String pid){
        // Each call builds a new Api with its own callback. The cities replace the provinces in
        // the same list view, and the back icon leaves the activity instead of returning to the
        // provinces.
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo){
                LogUtils.i("result-->"+responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error")+"";
                if (error.equals("")){
                    // An empty or missing list keeps the province rows, and dataList with them.
                    List<Map<String,Object>> list = (List<Map<String,Object>>) map.get("list");
                    if (list!=null && list.size()>0){
                        dataList = list;
                        addressAdapter.refreshData(dataList,"1");
                    }
                }else {
                    ToastUtils.show(SelectAddressActivity.this,error);
                }

            }

            @Override
            public void onFailure(HttpException e, String s){
                LogUtils.i("error-->HttpException"+e);
            }
        }).getCity(pid);
    }

    @Override
    public void onItemSelect(int position, String from) {
        // from is the tag given to refreshData: 0 means the rows are provinces, and any other
        // value is treated as a city.
        if (from.equals("0")){
            // The province id goes through string concatenation, so a missing provinceid is sent
            // as the text null.
            initCityData(dataList.get(position).get("provinceid")+"");
        }else {
            Intent intent = new Intent();
            intent.putExtra("place", dataList.get(position).get("city")+"");
            // setResult must come before finish so the caller's onActivityResult receives the
            // place.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
