/*
 * Shows the gifts received in a chat. initView reads the current user id from settings and the
 * giveuserid intent extra, then binds a ChatGiftAdapter over an empty list. initData then requests
 * Api.getChatGiftList for that pair of ids. On a response with an empty error field, the parsed
 * giftlist is handed to the adapter. initView must run first because the request callback uses the
 * adapter and the ids it sets.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ChatGiftAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatGiftReceiveActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_tv;
    private ListView gift_list;
    /**
     * Starts as the empty ArrayList given to the adapter. A successful response replaces it with
     * the parsed list, which is then passed to the adapter through refreshData.
     */
    private List<Map<String,Object>> giftlist;
    private ChatGiftAdapter adapter;
    private String uid,giveuserid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_receive_gift);
        initView();
        initData();
    }

    private void initData() {
        Api api = new Api(ChatGiftReceiveActivity.this, new RequestCallBack() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->"+responseInfo.result);
                Map<?, ?> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Appending "" turns a missing error key into the text "null", which is not empty.
                // So only an explicitly empty error counts as success.
                if((map.get("error")+"").equals("")){
                    giftlist = (List<Map<String,Object>>)map.get("giftlist");
                    // A missing or empty giftlist skips refreshData, and the screen keeps showing
                    // the initial empty list.
                    if(giftlist != null && giftlist.size() >0){
                        adapter.refreshData(giftlist);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged, and the list stays as it was.
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getChatGiftList(uid,giveuserid);
    }


    private void initView() {
        gift_list = (ListView)findViewById(R.id.gift_list);
        uid = CommonSettingProvider.getUserId(ChatGiftReceiveActivity.this);
        // giveuserid comes from the launching intent and is passed to the request unchanged; if
        // the extra is absent it is null.
        giveuserid = getIntent().getStringExtra("giveuserid");
        title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("收到的礼物");
        findViewById(R.id.back_img).setOnClickListener(this);
        giftlist = new ArrayList<>();
        adapter = new ChatGiftAdapter(ChatGiftReceiveActivity.this,giftlist);
        gift_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
