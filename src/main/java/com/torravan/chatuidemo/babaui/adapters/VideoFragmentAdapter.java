/*
 * Gives the pager one fragment per list entry. The list is held by reference, so a caller that
 * appends to it and calls notifyDataSetChanged adds pages.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 视频翻页适配器，每页一个视频 Fragment
 */
public class VideoFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public VideoFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
