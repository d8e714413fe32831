/*
 * Shows nearby videos as full-screen pages that the user swipes through sideways. onCreate sets up
 * the window, then initView reads the user id, finds the pager and creates the empty fragment
 * list. Only after that does nearVideoData ask the server for videos near the longitude and
 * latitude held by DemoApplication. A successful reply builds one MoreVideoFragment per video and
 * attaches the adapter. When a page is selected, its fragment is told it became current if it
 * implements OnVideoCurrentCallback.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.VideoFragmentAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.MoreVideoFragment;
import com.torravan.chatuidemo.babaui.interfaces.OnVideoCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附近视频列表
 */

public class MoreVideoSecondActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created only when a successful reply arrives, so the pager has no adapter and shows no pages
     * before then.
     */
    private VideoFragmentAdapter adapter;
    private ViewPager vp;
    /**
     * Filled in reply order by initViewUI; the adapter receives this same list object.
     */
    private List<Fragment> fragments;
    private String uid;
    private List<Map<String, Object>> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //设置该Activity常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, so this call has to stay above
        // the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_more_vide_second);
        StatusBarUtils.with(this).init();

        // Must run before nearVideoData, because it sets uid, which the request sends, and creates
        // the fragment list that initViewUI appends to.
        initView();

        nearVideoData();

    }


    private void nearVideoData() {
        new Api(MoreVideoSecondActivity.this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) responseInfo.result);

                // Only an empty error value counts as success. If the map returns null for
                // "error", the concatenation yields "null" and the reply is dropped. Failures are
                // only logged, so the pager stays empty either way.
                if ((resultMap.get("error") + "").equals("")) {

                    dataList = (List<Map<String, Object>>) resultMap.get("videolist");
                    initViewUI();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);

            }
        }).nearByVideo(DemoApplication.getInstance().longitudeStr, DemoApplication.getInstance().latitudeStr, uid, "0");
    }

    private void initViewUI() {
        // Each video map becomes one page, in list order. Its id, resourcesurl and coverimgurl are
        // converted to strings, so a missing key is passed on as the text "null".
        for (int i = 0; i < dataList.size(); i++) {
            fragments.add(MoreVideoFragment.newInstance(dataList.get(i).get("id") + ""
                    , dataList.get(i).get("resourcesurl") + "", dataList.get(i).get("coverimgurl") + ""));
        }

        adapter = new VideoFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(MoreVideoSecondActivity.this);

        vp = (ViewPager) findViewById(R.id.vp);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for programmatic page changes. Pages whose fragment lacks
                // the callback interface are skipped.
                Fragment item = adapter.getItem(position);
                if (item instanceof OnVideoCurrentCallback) {
                    ((OnVideoCurrentCallback) item).onCurrent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fragments = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }
}
