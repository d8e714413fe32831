/*
 * Lets the user rate an order with a star bar and one or more tags, then submits the rating.
 * initView reads the order id, wires the views and records the tag selection, while initData fills
 * six fixed tag labels into the flow layout. On submit the selected tag indexes are joined into a
 * comma-separated string and sent with the star rating. On success RESULT_OK is returned to the
 * caller and the screen closes.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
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
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private RatingBar star_rb;
    private String orderid;
    private String uid;
    private List<String> labellist;
    private TextView title_tv;
    private TagFlowLayout mFlowLayout;
    /**
     * Read from the rating bar only when submit is tapped, then sent as text, so a rating of 4.5
     * goes out as "4.5".
     */
    private float starNumb;
    private TagAdapter adapter;
    /**
     * Indexes of the currently selected tags as reported by the flow layout. It is null until the
     * first selection, and submit is refused while it is null or empty.
     */
    Set<Integer> selectSet;
    private String selectTitle = "";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
        initData();
    }

    private void submitEvaluate(){
        // The order id from the intent, the rating text and the joined tag titles are sent
        // together in one request.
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
                    ToastUtils.show(EvaluateActivity.this,"评价成功！");
                    // The result is set before leaving, so the calling screen receives RESULT_OK
                    // and can react to the finished evaluation.
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).commitOrder(uid,orderid,starNumb + "",selectTitle);
    }

    private void initData() {
        // Tag positions in the layout are indexes into labellist, so this order is what the
        // selected indexes map back to.
        labellist.add("态度非常棒，体验超级好");
        labellist.add("与资料很符号");
        labellist.add("形象极佳");
        labellist.add("非常幽默");
        labellist.add("气质非常好");
        labellist.add("态度非常好");
        final LayoutInflater mInflater = LayoutInflater.from(this);
        adapter = new TagAdapter(labellist) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // Each tag view is inflated from R.layout.tv against the flow layout, without
                // being attached, and shows its label.
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,mFlowLayout, false);
                tv.setText(labellist.get(position));
                return tv;
            }
        };
        mFlowLayout.setAdapter(adapter);
    }

    private void initView() {
        intent = getIntent();
        star_rb = (RatingBar) findViewById(R.id.star_rb);
        orderid = intent.getStringExtra("orderid");
        uid = CommonSettingProvider.getUserId(this);
        labellist = new ArrayList<String>();
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("评价");
        findViewById(R.id.back_img).setOnClickListener(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {
                // The listener passes the full current selection each time, so storing the set
                // keeps it up to date.
                selectSet = set;
                Log.e("selectSet","selectSet=" + selectSet);
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case  R.id.submit_btn:
                starNumb = star_rb.getRating();
                if(selectSet!=null && selectSet.size() > 0){
                    Iterator<Integer> it = selectSet.iterator();
                    // The string is reset before every join, so resubmitting after a change
                    // doesn't append to the old titles.
                    selectTitle = "";
                    while (it.hasNext()) {
                        int index = it.next();
                        // A comma goes only before the second and later titles. For indexes 0 then
                        // 2 the result is "态度非常棒，体验超级好,形象极佳"; the order follows the set's
                        // iteration order.
                        selectTitle += (selectTitle.length() > 0 ? "," : "") + labellist.get(index);
                    }
                    Log.e("selectSet", "star=" + starNumb + "    selectTitle=" + selectTitle);
                    submitEvaluate();
                }else{
                    ToastUtils.show(this,"请选择标签！");
                }
                break;
        }
    }
}
