/*
 * Shows one topic with its title and header image in a collapsing toolbar, above two tabs of
 * HotItemFragment for that topic. initView reads the topicid, title and imageurl extras that the
 * topic list puts in the Intent, then builds the toolbar and the tabs. The tab adapter calls back
 * getFragment for each tab position, and each fragment is built from the stored topicid. Tapping
 * the bottom bar opens TCVideoRecordActivity for the same topic.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;
import com.torravan.chatuidemo.babaui.adapters.CommonTabPagerAdapter;
import com.torravan.chatuidemo.babaui.fragments.HotItemFragment;

import java.util.Arrays;

/**
 * @brief 主题详情
 */

public class HotThemeDetailActivity extends AppCompatActivity implements View.OnClickListener, CommonTabPagerAdapter.TabPagerListener {
    Toolbar toolbar;
    private ImageView theme_bg;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    ViewPager viewpager;
    private LinearLayout bottom_rl;
    private CommonTabPagerAdapter adapter;
    private Intent intent;
    private String topicid;
    private String title;
    private String imageurl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so older devices keep an
        // opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_hot_theme_detail);
        initView();
    }

    private void initView() {
        //获取主题的id、标题和图片
        intent = getIntent();
        theme_bg = (ImageView) findViewById(R.id.theme_bg);
        // getStringExtra returns null when an extra is absent. The title and image URL would then
        // be null as well.
        topicid = intent.getStringExtra("topicid");
        title = intent.getStringExtra("title");
        imageurl = intent.getStringExtra("imageurl");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottom_rl = (LinearLayout) findViewById(R.id.bottom_rl);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        collapsingToolbar.setTitle(title);
        // Glide loads the header image from the URL passed in by the list screen.
        Glide.with(this).load(imageurl).into(theme_bg);
        //扩展后的字体效果颜色
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#ffffff"));
        //收缩后的字体效果颜色
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        // The page count of 2 matches the two tab titles, "精选" and "最新". The adapter obtains each
        // page from getFragment through this activity acting as listener.
        adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 2, Arrays.asList(new String[]{"精选", "最新"}), this);
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        // Tabs are attached after setAdapter, so they are built from the two pages the pager
        // already has.
        tabLayout.setupWithViewPager(viewpager);
        // MODE_FIXED spreads the two tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置返回键的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bottom_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_rl:
                Intent intent1 = new Intent(this, TCVideoRecordActivity.class);
                intent1.putExtra("title", title);
                intent1.putExtra("topicid", topicid);
                // The title and topicid are forwarded together with an int "from" of 1.
                intent1.putExtra("from", 1);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public Fragment getFragment(int tabPosition) {
        // Tab position 0 or 1 and the topic id are passed to a new fragment each time the adapter
        // asks for one.
        return HotItemFragment.newInstance(tabPosition, topicid);
    }
}
