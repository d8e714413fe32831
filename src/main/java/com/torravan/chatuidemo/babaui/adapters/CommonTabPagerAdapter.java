/*
 * Pager adapter whose page count and titles are fixed at construction, while each page's fragment
 * is produced on demand by a TabPagerListener. setListener must be called before the pager asks
 * for its first item, because getItem calls the listener directly.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的 Tab + ViewPager 适配器：页数和标题由构造参数给出，每页的 Fragment 由 TabPagerListener 提供
 */
public class CommonTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Should equal titles.size(), because getPageTitle indexes titles by the same positions the
     * pager counts.
     */
    private int count;
    private List<String> titles;
    private Context context;
    private TabPagerListener listener;

    public interface TabPagerListener {
        Fragment getFragment(int position);
    }

    public CommonTabPagerAdapter(FragmentManager fm, int count, List<String> titles, Context context) {
        super(fm);
        this.count = count;
        this.titles = titles;
        this.context = context;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The listener decides whether to return a new or a cached fragment for the position.
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
