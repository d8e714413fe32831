/*
 * Shows the signed-in user's own profile header above two tabbed pages. initView creates two
 * VideoItemFragments indexed "0" and "1", places them in a FragmentAdapter on the ViewPager and
 * links the TabLayout to it. When the caller passes from=1, the second page opens first. The name,
 * id and avatar all come from values stored by CommonSettingProvider, and the avatar is drawn as a
 * circle.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.VideoItemFragment;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 我的视频页面
 */

public class MyVideosActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView title_tv, name_tv, meme_id_tv;
    private ImageView head_img;
    private TabLayout tl;
    private ViewPager vp;
    private FragmentAdapter adapter;
    private List<String> strings;
    private List<Fragment> fragments;
    private int from ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideos);

        initView();
    }

    private void initView() {
        // Defaults to 0 when the extra is absent, which leaves the first tab showing.
        from = getIntent().getIntExtra("from",0);
        title_tv = (TextView) findViewById(R.id.title_tv);
        head_img = (ImageView) findViewById(R.id.head_img);
        name_tv = (TextView) findViewById(R.id.name_tv);
        meme_id_tv = (TextView) findViewById(R.id.meme_id_tv);
        tl = (TabLayout) findViewById(R.id.tabLayout);
        vp = (ViewPager) findViewById(R.id.viewpager);

        title_tv.setText("我的动态");
        strings = new ArrayList<>();
        fragments = new ArrayList<>();
        strings.add("动态");
        strings.add("礼物");

        for (String title : strings) {
            tl.addTab(tl.newTab().setText(title));
        }

        for (int i = 0; i < strings.size(); i++) {
            // Each fragment receives its tab index as text, so the positions of fragments and
            // strings line up.
            fragments.add(VideoItemFragment.newInstance("" + i));
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, strings);
        vp.setAdapter(adapter);

        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // page titles. From then on it keeps the selected tab and the current page in step.
        tl.setupWithViewPager(vp);

        if (from==1){
            // Has to come after setAdapter, because before that the pager has no pages to select.
            vp.setCurrentItem(1);
        }

        findViewById(R.id.back_img).setOnClickListener(this);

        String username = CommonSettingProvider.getNickName(this);
        name_tv.setText(username);
        String unique = CommonSettingProvider.getUniqueid(this);
        meme_id_tv.setText("巴巴号：" + unique);
        String headimg = CommonSettingProvider.getAvatar(this);

        // Loads the stored avatar URL, crops it to a circle and fades it in over 1000 ms.
        Glide.with(this)
                .load(headimg)
                .bitmapTransform(new CropCircleTransformation(this))
                .crossFade(1000)
                .into(head_img);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;

        }
    }

}
