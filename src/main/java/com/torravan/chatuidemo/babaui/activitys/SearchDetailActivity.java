/*
 * Runs a keyword search for users and lists the hits; tapping a hit opens PersoninfoActivity for
 * that user. initView reads the current user id, wires the search and back buttons, binds the
 * adapter to an empty list and raises the soft keyboard on the input. A tap on the search text
 * reads the keyword, refuses an empty one with a toast, and otherwise calls initData. The initData
 * callback swaps the returned list into userlist and the adapter. userlist must stay the list the
 * adapter shows, because item taps index into it by position.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.SearchAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchDetailActivity extends BaseActivity implements View.OnClickListener ,
        SearchAdapter.OnItemSelectListener{

    private EditText input_et;
    private ListView search_list;
    private TextView search_tv;

    private SearchAdapter adapter;
    private List<Map<String ,Object>> userlist;
    /**
     * uid is read once in initView. keyword is refreshed on every search tap and read by initData
     * when it builds the request.
     */
    private String uid,keyword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        initView();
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
                // The result is cast to String before parsing, so the callback expects the
                // response body as text.
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Concatenating with an empty string turns a null into the text null. Success
                // therefore needs an error key whose value prints as empty; a missing key lands in
                // the toast branch and shows null.
                String error = map.get("error")+"";
                if (error.equals("")){
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("userlist");
                    // An empty list clears the previous results; a missing one leaves them, and the
                    // field with them.
                    if (list!=null){
                        userlist = list;
                        adapter.refreshData(userlist);
                    }
                }else {
                    ToastUtils.show(SearchDetailActivity.this,error);
                }

            }

            @Override
            public void onFailure(HttpException e, String s){
                // Network failures are only logged, and the list stays as it was.
                LogUtils.i("error-->HttpException"+e);
            }
        }).searchUsers(uid,keyword);
    }

    private void initView(){
        uid = CommonSettingProvider.getUserId(this);

        input_et = (EditText) findViewById(R.id.input_et);
        search_list = (ListView) findViewById(R.id.search_list);
        search_tv = (TextView) findViewById(R.id.search_tv);

        search_tv.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);

        userlist = new ArrayList<>();
        adapter = new SearchAdapter(this,userlist);
        adapter.setOnItemSelectListener(this);
        search_list.setAdapter(adapter);

        showSoftInputFromWindow(this,input_et);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.search_tv:
                keyword = input_et.getText().toString();
                // TextUtils.isEmpty treats null and empty text alike, but a keyword made only of
                // spaces still passes.
                if (TextUtils.isEmpty(keyword)){
                    ToastUtils.show(this,"请输入关键字！");
                    return;
                }
                initData();
                break;

        }
    }

    @Override
    public void onItemSelect(int position) {
        Intent intent = new Intent(SearchDetailActivity.this,PersoninfoActivity.class);
        intent.putExtra("from", 1);
        // The id is sent as text, so a row without an id sends the string null.
        intent.putExtra("uid", userlist.get(position).get("id")+"");
        startActivity(intent);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Focus is enabled and taken first, so the field holding focus receives input once the
        // window mode asks for the keyboard to be shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
