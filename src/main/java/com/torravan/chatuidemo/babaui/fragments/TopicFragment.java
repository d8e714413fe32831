/*
 * Shows a topic screen whose tabs come from the server. On each onCreateView it requests the topic
 * list, and a successful reply gives one tab and one HotItemFragment page per topic, joined to a
 * ViewPager through FragmentAdapter. The inflated view is kept in a field and reused across view
 * recreation. initView builds a fixed two-tab setup instead. setIndicator reaches into TabLayout
 * by reflection to resize the tab views.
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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.FragmentAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：话题页面
 */
public class TopicFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TabLayout tl;
    private ViewPager vp;
    private List<String> strings;
    private List<Fragment> fragments;
    private FragmentAdapter adapter;
    private List<Map<String, Object>> topiclist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so a cached view still attached to its old container is
        // detached before being returned; adding it again while attached would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_home, null);
        }
        // The topic request is sent on every onCreateView, including when the cached view is
        // reused.
        getTopHotTheme(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds two fixed titles and two fixed pages, then shares the titles and fragments with
     * FragmentAdapter in the same order, so tab i matches page i.
     */
    private void initView(View view) {

        tl = (TabLayout) view.findViewById(R.id.tl);
        vp = (ViewPager) view.findViewById(R.id.vp);
        strings = new ArrayList();
        fragments = new ArrayList<>();
        strings.add("发现");
        strings.add("关注");

        for (String str : strings) {
            tl.addTab(tl.newTab().setText(str));
        }

        Fragment findfragment = new FindItemFragment();
        Fragment followfragment = new FollowItemFragment();
        fragments.add(findfragment);
        fragments.add(followfragment);
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, strings);
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);

        //更改组件TabLayout下划线的宽度
        tl.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tl, 60, 60);
            }
        });
    }

    /**
     * 话题列表
     */
    private void getTopHotTheme(final View view) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                // A screen left before the reply has no child fragment manager for the tabs.
                if (getActivity() == null) {
                    return;
                }
                Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
                // A missing key gives the string "null", so only an empty error value counts as
                // success, and any other reply is ignored without a message.
                String error = map.get("error") + "";
                if (error.equals("")) {
                    topiclist = (List<Map<String, Object>>) map.get("topiclist");
                    if (topiclist != null && topiclist.size() > 0) {
                        // The tab fields and lists are looked up and rebuilt from the given view,
                        // so a reply replaces whatever pages were set before.
                        tl = (TabLayout) view.findViewById(R.id.tl);
                        vp = (ViewPager) view.findViewById(R.id.vp);
                        strings = new ArrayList();
                        fragments = new ArrayList<>();
                        for (int i = 0; i < topiclist.size(); i++) {
                            // Every '#' is stripped from the title, for example "#abc#" becomes
                            // "abc"; each entry must carry both "title" and "id".
                            String topicname = topiclist.get(i).get("title").toString().replaceAll("#", "");
                            String topicid = topiclist.get(i).get("id").toString();
                            strings.add(topicname);
                            tl.addTab(tl.newTab().setText(topicname));
                            Fragment fragment = getFragment(1, topicid);
                            fragments.add(fragment);
                        }

                        // Child fragment manager is used because the pages are nested in this
                        // fragment. setupWithViewPager then rebuilds the tabs from the pager
                        // adapter, replacing those added in the loop.
                        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, strings);
                        vp.setAdapter(adapter);
                        tl.setupWithViewPager(vp);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getTopicList("1");
    }


    /**
     * Every index falls through to the default branch, so the result is always
     * HotItemFragment.newInstance(index, tag).
     */
    public Fragment getFragment(int index, String tag) {
        switch (index) {
            default:

                return HotItemFragment.newInstance(index, tag);
        }
    }

    /**
     * 反射的方式动态设置tabLayout Indicator的宽度
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // lookup depends on tabs being exactly a TabLayout.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Relies on TabLayout declaring a private field named slidingTabIndicator that holds the
            // LinearLayout of tab views.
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

        // Converts dip to pixels with the system display metrics; at density 2.0, 60 dip gives 120
        // px, and the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip. The side
            // margins, with padding zeroed, narrow each tab and so its indicator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
