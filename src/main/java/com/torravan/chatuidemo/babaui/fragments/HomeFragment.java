/*
 * Hosts two tab pages, a FindItemFragment and a FollowItemFragment, shown through a ViewPager with
 * a TabLayout linked to it. The inflated view is kept in a field and reused when the fragment
 * builds its view again. Once the tabs exist, setIndicator uses reflection to give every tab an
 * equal share of the width and fixed side margins.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private View view;
    private TabLayout tl;
    private ViewPager vp;
    private FragmentAdapter adapter;

    private List<String> strings;
    private List<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view kept from an earlier call may still be attached to its old parent; it is detached
        // first because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            /*根据xml文件生成对应的view对象*/
            view = inflater.inflate(R.layout.fragment_home, null);

        }

        initView(view);
        return view;
    }
    private void initView(View view) {
        tl = (TabLayout)view.findViewById(R.id.tl);
        vp = (ViewPager)view.findViewById(R.id.vp);

        strings = new ArrayList<>();
        fragments = new ArrayList<>();

        // The titles and the fragments are matched by index: title 0 belongs to the first fragment
        // added below.
        strings.add("发现");
        strings.add("关注");

        for (String s : strings) {
            tl.addTab(tl.newTab().setText(s));
        }
        fragments.add(new FindItemFragment());
        fragments.add(new FollowItemFragment());

        // The child fragment manager keeps the two pages nested under this fragment rather than in
        // the activity.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, strings);
        vp.setAdapter(adapter);

        // Links the tabs and the pager so that selecting one moves the other; the tab labels then
        // come from the adapter, which holds the same titles.
        tl.setupWithViewPager(vp);
        // post defers setIndicator until after the current main-thread work, once the tab views
        // created above exist.
        tl.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tl, 60, 60);
            }
        });
    }

    /**
     * Depends on a private field named slidingTabIndicator declared directly on the class of tabs, holding a
     * LinearLayout. getDeclaredField does not search superclasses.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // The dip values become pixels through the system display metrics: 60 dip at density 2.0
        // gives 120 px, and the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's remaining width evenly among the tabs after
            // the margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }



    @Override
    public void onClick(View view) {

    }
}
