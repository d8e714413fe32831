/*
 * Shows the "在线留言" message thread with customer support and lets the user send a new message.
 * initView wires the views and an empty adapter, and initData loads the thread for the stored user
 * id. Sending posts the typed text; after a successful send the input is cleared and the whole
 * thread is fetched again, so the list shows the server's copy instead of a locally appended row.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.torravan.chatuidemo.babaui.adapters.CustomerAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在线客服
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener {

    private ListView chat_list;
    private TextView title_tv;
    private TextView send_tv;
    private List<Map<String, Object>> dataList;
    private CustomerAdapter adapter;
    private EditText send_content_edit;
    private String uid;
    private String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        initView();
        initData();
    }

    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> result) {
                LogUtils.i("result-->" + result.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) result.result);
                if (("" + resultMap.get("error")).equals("")) {
                    // The "list" array replaces dataList and is passed to the adapter.
                    dataList = (List<Map<String, Object>>) resultMap.get("list");
                    // When the server returns no messages, the adapter keeps whatever rows it
                    // showed before.
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getChatList(uid);
    }

    private void initView() {
        send_content_edit = (EditText) findViewById(R.id.send_content_edit);
        // The user id comes from stored settings, not from the intent, and is used both to load
        // the thread and to send messages.
        uid = CommonSettingProvider.getUserId(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        title_tv.setText("在线留言");
        chat_list = (ListView) findViewById(R.id.chat_list);
        findViewById(R.id.back_img).setOnClickListener(this);
        dataList = new ArrayList<Map<String, Object>>();
        adapter = new CustomerAdapter(this, dataList);
        chat_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.send_tv:
                // The text is kept in a field because sendContent reads it when it builds the
                // request.
                content = send_content_edit.getText().toString();
                // An empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请输入评论内容！");
                } else {
                    sendContent();
                }
                break;
        }
    }

    /**
     * 发表评论
     */
    private void sendContent() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> result) {
                LogUtils.i("result-->" + result.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) result.result);
                if (("" + resultMap.get("error")).equals("")) {
                    // The input is cleared only after the server reports success, so text that
                    // failed to send stays in the box.
                    send_content_edit.setText("");
                    // Reloading the whole thread shows the sent message exactly as the server
                    // stored it.
                    initData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).sendMessages(uid, content);
    }
}
