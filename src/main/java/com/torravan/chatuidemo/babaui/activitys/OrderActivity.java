/*
 * Shows the user's orders as a tabbed pager. initView makes four tab labels, creates one
 * OrderFragment for each label with its position, and passes both lists to a FragmentAdapter.
 * After setupWithViewPager the TabLayout follows the adapter's pages. The back image closes the
 * screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.fragments.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {

    private TabLayout tl;
    private ViewPager vp;
    private List<String> strings;
    private List<Fragment> fragments;
    private TextView title_tv;
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tl=findViewById(R.id.tl);
        vp=findViewById(R.id.vp);
        title_tv=findViewById(R.id.title_tv);
        title_tv.setText("我的订单");
        findViewById(R.id.back_img).setOnClickListener(this);


        strings=new ArrayList<>();
        fragments=new ArrayList<>();


        strings.add("全部");
        strings.add("进行中");
        strings.add("待评价");
        strings.add("已结束");

        for (String s : strings) {
            tl.addTab(tl.newTab().setText(s));
        }
        // Fragment i is created with index i (0 to 3), so each fragment's index matches the label
        // at the same position in strings, which the adapter receives alongside.
        for (int i=0;i<strings.size();i++){
            fragments.add(OrderFragment.newInstance(i));
        }
        adapter=new FragmentAdapter(getSupportFragmentManager(),fragments,strings);
        vp.setAdapter(adapter);
        // setupWithViewPager clears the tabs added in the loop above and rebuilds them from the
        // adapter's pages, so after this call the adapter decides which tabs appear.
        tl.setupWithViewPager(vp);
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
