/*
 * Builds a two-tab page whose tabs drive a ViewPager of AskQuizItemFragment pages, one page per
 * tab label. initView creates the label list first and derives the tabs and fragments from it by
 * index. It binds them through FragmentAdapter and links the TabLayout to the ViewPager. After the
 * first layout pass, setIndicator reshapes the tab strip so that each tab has equal width and side
 * margins.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.fragments.AskQuizItemFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发问
 */

public class SendRedpacketActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tl;
    private FragmentAdapter adapter;
    private ViewPager vp;
    private List<Fragment> fragments;
    /**
     * Holds the tab titles. Their order and count fix both the tab order and the index each
     * fragment receives, so adding a label here adds a page.
     */
    private List<String> strings;
    private TextView title_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packet);
        initView();
    }

    private void initView() {
        tl= (TabLayout) findViewById(R.id.tl);
        vp= (ViewPager) findViewById(R.id.vp);
        title_tv= (TextView) findViewById(R.id.title_tv);
        title_tv.setText("TA的巴巴答");
        strings=new ArrayList<>();
        fragments=new ArrayList<>();
        strings.add("视频问答");
        strings.add("私信问答");
        for (String string:strings){
            tl.addTab(tl.newTab().setText(string));
        }
        // Index i becomes the fragment's argument, so page 0 pairs with the first label and page 1
        // with the second.
        for (int i = 0; i<strings.size(); i++){
            fragments.add(AskQuizItemFragment.newInstance(i));
        }
        adapter=new FragmentAdapter(getSupportFragmentManager(),fragments,strings);
        vp.setAdapter(adapter);
        // setupWithViewPager rebuilds the TabLayout's tabs from the adapter, so the tabs added
        // above are replaced by the adapter's pages from here on.
        tl.setupWithViewPager(vp);
        // Posting defers setIndicator until the TabLayout is attached and laid out. By then
        // setupWithViewPager has created the final tab views that receive the margins.
        tl.post(new Runnable() {

            @Override

            public void run() {

                setIndicator(tl, 60, 60);

            }

        });
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    /**
     * Reaches the tab strip through the private field slidingTabIndicator. Every tab gets equal width
     * (weight 1) and the given dip margins on each side. For example, 60 dip on a screen with
     * density 3.0 becomes 180 px. The conversion uses the system display metrics, not the
     * activity's.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {

        Class<?> tabLayout = tabs.getClass();

        Field tabStrip = null;

        try {

            // getDeclaredField searches only the exact runtime class and not its superclasses, so
            // the field must be declared on the TabLayout class itself.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        }

        tabStrip.setAccessible(true);

        LinearLayout llTab = null;

        try {

            llTab = (LinearLayout) tabStrip.get(tabs);

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        }

        // The int cast truncates instead of rounding. For example, 60 dip at density 2.625 is
        // 157.5 and is stored as 157 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());

        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {

            View child = llTab.getChildAt(i);

            // Clearing each tab's own padding leaves the margins as the only horizontal spacing.
            child.setPadding(0, 0, 0, 0);

            // A width of 0 with weight 1 makes the strip divide its width evenly among all tabs,
            // whatever the length of their text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            params.leftMargin = left;

            params.rightMargin = right;

            child.setLayoutParams(params);

            child.invalidate();

        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() ==R.id.back_img){
            onBackPressed();
        }
    }
}
