/*
 * Lets the user pick one or more labels from a server list shown as tags, then returns the picked
 * titles and ids as comma-joined strings. initView sets up the title bar and a selection listener
 * that keeps the latest set of selected positions. initData fetches "labellist", and only after
 * that is the TagAdapter built. The confirm icon joins the titles and ids in the set's iteration
 * order and returns them through setResult with RESULT_OK.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 标签的选择的activity
 */
public class LabelActivity extends BaseActivity implements View.OnClickListener {
    private TagFlowLayout mFlowLayout;
    private TagAdapter adapter;
    /**
     * Replaced by the server's list. The positions in selectSet index into this list.
     */
    private List<Map<String, Object>> labellist;
    private String selectTitle = "";
    private String selectId = "";
    private TextView title_tv;
    private ImageView right_img;
    /**
     * The latest selected positions reported by TagFlowLayout. It stays null until the first
     * selection.
     */
    Set<Integer> selectSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initView();
        initData();
    }

    private void initData() {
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
                String error = "" + map.get("error");
                if (error.equals("")) {
                    labellist = (List<Map<String, Object>>) map.get("labellist");
                    // The adapter is built only for a non-empty list. Otherwise the flow layout is
                    // left without an adapter.
                    if (labellist != null && labellist.size() > 0) {
                         initViewUI();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getLabelList();
    }

    private void initViewUI() {
        final LayoutInflater mInflater = LayoutInflater.from(this);
        adapter = new TagAdapter(labellist) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // Inflated against the flow layout for its layout params but not attached, because
                // the flow layout adds the returned view itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                // Concatenating with "" shows a missing title as the text "null".
                tv.setText("" + labellist.get(position).get("title"));
                return tv;
            }
        };
        mFlowLayout.setAdapter(adapter);
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("个人标签");
        right_img = (ImageView) findViewById(R.id.right_img);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setVisibility(View.VISIBLE);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        labellist = new ArrayList<>();
        right_img.setOnClickListener(this);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The listener stores the set the library passes in, and the confirm button reads
                // that set later.
                selectSet = selectPosSet;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                if (selectSet != null && selectSet.size() > 0) {
                    // Both strings are reset so that a second confirm starts empty instead of
                    // appending to the previous result.
                    if (!selectTitle.equals("") || !selectId.equals("")) {
                        selectTitle = "";
                        selectId = "";
                    }
                    Iterator<Integer> iterator = selectSet.iterator();
                    while (iterator.hasNext()) {
                        int index = iterator.next();
                        // Each pick appends its value and a comma. Titles A and B give "A,B," and
                        // ids 3 and 7 give "3,7,".
                        selectTitle += labellist.get(index).get("title") + ",";
                        selectId += labellist.get(index).get("id") + ",";
                    }
                    // Drops the trailing comma, so "A,B," becomes "A,B". The set is non-empty, so
                    // at least one comma exists and length - 1 is never negative.
                    selectTitle = selectTitle.substring(0, selectTitle.length() - 1);
                    selectId = selectId.substring(0, selectId.length() - 1);
                    Log.e("title","title="+selectTitle);
                    Intent intent = new Intent();
                    intent.putExtra("title", selectTitle);
                    intent.putExtra("id",selectId);
                    // The result is set before onBackPressed closes the screen, so the caller
                    // receives the "title" and "id" extras.
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                } else {
                    // Confirming with nothing selected only shows a toast, and the screen stays
                    // open.
                    ToastUtils.show(this, "请选择标签");
                }

                break;
        }
    }
}
