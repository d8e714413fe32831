/*
 * Serves fragments from a list to a pager and reports every page as changed on each data change.
 * After notifyDataSetChanged the pager therefore re-attaches all of its pages rather than keeping
 * the old ones.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 发现页各分页的 Fragment 适配器
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    /**
     * notifyDataSetChanged 时重新挂载每一页，页面的视图重建后重新加载数据
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
