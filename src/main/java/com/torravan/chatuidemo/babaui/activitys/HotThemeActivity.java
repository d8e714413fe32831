/*
 * Shows a list of topics loaded from the server and opens a detail screen for the topic that is
 * tapped. onCreate binds the list to an adapter over an empty list, then requests the topics. The
 * success callback parses the JSON reply and gives its "topiclist" array to the adapter. The
 * topiclist field is shared by the callback and onItemClick. A tap reads the row's map at the
 * tapped position, sends addSeeTopic for its id, and passes the id, title and imgurl to
 * HotThemeDetailActivity.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.HotThemeAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @brief 主题
 */
public class HotThemeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView theme_list;
    private TextView title_tv;
    private HotThemeAdapter adapter;
    private List<Map<String, Object>> topiclist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_theme);
        initView();
        getTopHotTheme();
    }

    private void initView() {
        theme_list = (ListView) findViewById(R.id.theme_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("全部主题");
        findViewById(R.id.back_img).setOnClickListener(this);
        // The adapter starts on an empty list, so the ListView is bound before any data arrives
        // and nothing shows until refreshData runs.
        topiclist = new ArrayList<>();
        adapter = new HotThemeAdapter(this, topiclist);
        theme_list.setAdapter(adapter);
        theme_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    private void getTopHotTheme() {
        Api api = new Api(this, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String output = (String) responseInfo.result;
                Map<String, Object> map = JsonUtil.jsonToMap(output);
                // Concatenating with "" turns a missing "error" key into the text "null". Success
                // therefore needs the key to be present and empty.
                String error = "" + map.get("error");
                if (error.equals("")) {
                    // The field is replaced before the size check because onItemClick indexes this
                    // same field by row position.
                    topiclist = (List<Map<String, Object>>) map.get("topiclist");
                    // If the reply has no topics or an empty list, the adapter keeps whatever it
                    // showed before.
                    if (topiclist != null && topiclist.size() > 0) {
                        adapter.refreshData(topiclist);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getTopicList("1");
    }

    //增加主题查看数量
    private void addThemeNumb(String topicid) {
        Api api = new Api(this, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String output = (String) responseInfo.result;
                Map<String, Object> map = JsonUtil.jsonToMap(output);
                // The reply is parsed, but nothing on this screen changes whatever the answer is.
                String error = "" + map.get("error");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.addSeeTopic(topicid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes topiclist directly, so this field must hold the list the adapter is
        // showing.
        Map<String, Object> map = this.topiclist.get(position);
        // The view count is requested before the detail screen opens. Its answer does not affect
        // navigation.
        addThemeNumb("" + map.get("id"));
        Intent intent = new Intent(this, HotThemeDetailActivity.class);
        intent.putExtra("topicid", "" + map.get("id"));
        intent.putExtra("title", "" + map.get("title"));
        // The value comes from the topic's "imgurl" key but is sent under the extra name
        // "imageurl". HotThemeDetailActivity reads it under that name.
        intent.putExtra("imageurl", "" + map.get("imgurl"));
        startActivity(intent);
    }
}
