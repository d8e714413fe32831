/*
 * Builds a two-tab notice screen: each tab title gets one NoticeFragment created with that tab's
 * index, and a ViewPager shows the fragments. The TabLayout is then tied to the pager so its tabs
 * follow the pages. The back image leaves through onBackPressed.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.fragments.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知：互动消息、系统通知两个标签页
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tl;
    private ViewPager vp;
    private TextView title_tv;
    private List<String> strings;
    private List<Fragment> fragments;
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
    }

    private void initView() {
        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("通知");
        findViewById(R.id.back_img).setOnClickListener(this);

        strings = new ArrayList<>();
        fragments = new ArrayList<>();
        // 第 0 页互动消息（请求 type "1"），第 1 页系统通知（请求 type "0"）
        strings.add("互动消息");
        strings.add("系统通知");
        // The fragments are built from the titles list, so both lists always have the same length
        // and index i pairs title i with the fragment for page i. Adding a title here therefore
        // also adds its page.
        for (int i = 0; i < strings.size(); i++) {
            fragments.add(NoticeFragment.newInstance(i));
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, strings);
        vp.setAdapter(adapter);
        // This runs after setAdapter, so the tabs are created from the adapter the pager already
        // has.
        tl.setupWithViewPager(vp);
    }

    @Override
    public void onClick(View v) {
        // back_img is the only view given this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
