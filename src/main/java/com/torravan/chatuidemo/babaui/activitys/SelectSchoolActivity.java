/*
 * Shows schools loaded from the backend and returns the chosen one to the caller with RESULT_OK.
 * The from extra selects both the list request and the search type, and is echoed back in every
 * result. The list adapter runs in two modes: 0 over dataList, the full list, and 1 over
 * searchDataList, the last search result; onItemSelect gets the mode back as type and indexes the
 * matching list. Searching runs only from the search icon, clearing the box restores mode 0, and
 * the right-hand button returns an empty school with id "0".
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.SchoolAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择学校
 */

public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener,
        SchoolAdapter.OnItemSelectListener {

    private TextView title_tv;
    private TextView right_tv;
    private ListView school_list;
    private List<Map<String, Object>> dataList;
    private SchoolAdapter adapter;
    /**
     * 搜索类型
     */
    private String searchtype;
    /**
     * The from extra, default 0; sent to getSchool, mapped to searchtype and returned in every
     * result intent.
     */
    private int totalfrom;
    /**
     * 搜索关键字
     */
    private String keyword = "";
    private EditText input_et;
    /**
     * Results of the last search; null until the first successful search, and read by onItemSelect
     * when type is 1.
     */
    private List<Map<String, Object>> searchDataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectschool);
        initView();
        initData();
    }

    /**
     * 访问后台获取学校数据
     */
    private void initData() {
        // Loads the full list once, from onCreate; initView must run first because this callback
        // refreshes adapter.
        new Api(SelectSchoolActivity.this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map<String, Object> objectMap = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                // Success means the error field prints as an empty string; a missing key prints as
                // "null", so that reply is ignored, as is any HTTP failure, which is only logged.
                if (("" + objectMap.get("error")).equals("")) {
                    dataList = (List<Map<String, Object>>) objectMap.get("schoollist");
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList, 0);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getSchool(totalfrom);
    }

    private void SearchSchool() {
        new Api(SelectSchoolActivity.this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map<String, Object> objectMap = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                if (("" + objectMap.get("error")).equals("")) {
                    if (searchDataList != null) {
                        // The previous result list is emptied before the field is pointed at the
                        // new one.
                        searchDataList.clear();
                    }
                    searchDataList = (List<Map<String, Object>>) objectMap.get("schoollist");
                    if (searchDataList != null && searchDataList.size() > 0) {
                        // Mode 1 makes later selections index searchDataList; an empty or missing
                        // list keeps the current rows and shows a toast instead.
                        adapter.refreshData(searchDataList, 1);
                    } else {
                        ToastUtils.show(SelectSchoolActivity.this, "未搜到相关学校！");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).searchSchool(keyword, searchtype);
    }

    private void initView() {
        right_tv = (TextView) findViewById(R.id.right_tv);
        // Read before the switch below and before initData, which both depend on it.
        totalfrom = getIntent().getIntExtra("from", 0);
        title_tv = (TextView) findViewById(R.id.title_tv);
        input_et = (EditText) findViewById(R.id.input_et);
        title_tv.setText("选择学校");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("不选");
        school_list = (ListView) findViewById(R.id.school_list);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_tv.setOnClickListener(this);
        findViewById(R.id.search_img).setOnClickListener(this);
        dataList = new ArrayList<>();
        adapter = new SchoolAdapter(SelectSchoolActivity.this, dataList,0);
        adapter.setOnItemSelectListener(this);
        school_list.setAdapter(adapter);

        // Example: from 0 gives search type "2", 1 gives "1", 2 gives "0"; any other value leaves
        // searchtype null for searchSchool.
        switch (totalfrom) {
            case 0:
                searchtype = "2";
                break;
            case 1:
                searchtype = "1";
                break;
            case 2:
                searchtype = "0";
                break;
        }

        input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box reacts: the full list returns in mode 0 once it has loaded;
                // typing text by itself never starts a search.
                if (TextUtils.isEmpty(s.toString())) {
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.search_img:
                // The current box text becomes the keyword; an empty box shows a toast and sends
                // nothing.
                keyword = input_et.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(SelectSchoolActivity.this, "请输入搜索内容！");
                } else {
                    SearchSchool();

                }
                break;
            case R.id.right_tv:
                //不选学校
                Intent data = new Intent();
                // "不选" still returns RESULT_OK, with an empty school and the id "0" (no school;
                // an empty id would mean "unchanged" on save), so the caller can clear its selection.
                data.putExtra("school", "");
                data.putExtra("id", "0");
                data.putExtra("from", totalfrom);
                setResult(Activity.RESULT_OK, data);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemSelect(int poi, int type) {
        Intent data = new Intent();
        // type is the adapter mode, so poi indexes dataList for 0 and searchDataList for 1; any
        // other type returns only from with no school or id.
        if (type == 0)
        {
            data.putExtra("school", "" + dataList.get(poi).get("schoolname"));
            data.putExtra("id", "" + dataList.get(poi).get("id"));
        }
        else if (type == 1)
        {
            data.putExtra("school", "" + searchDataList.get(poi).get("schoolname"));
            data.putExtra("id", "" + searchDataList.get(poi).get("id"));
        }

        data.putExtra("from", totalfrom);
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }
}
