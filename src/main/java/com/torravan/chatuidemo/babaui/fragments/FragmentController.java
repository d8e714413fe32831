/*
 * Keeps one shared controller that holds the main screen's fragments and switches between them by
 * hiding all of them and then showing one. getInstance creates the controller on its first call
 * with the activity's support FragmentManager; later calls return the same object until onDestroy
 * clears it. The isReload flag decides in the constructor whether new fragments are added to the
 * container under the tags "0", "1" and so on, or found again by those tags, for example when the
 * activity is recreated.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * ACtivity 中Fragment切换的管理类
 */
public class FragmentController {

    private ArrayList<Fragment> fragments;// App主界面的fragment
    private int containerId;// 显示的容器Id
    private FragmentManager fm;// 声明一个Support版本的FragmentManager
    private static FragmentController controller;

    /**
     * Each getInstance call sets this flag, but only initFragment reads it, so it matters only on
     * the call that creates the controller.
     */
    private static boolean isReload;//重新加载

    /**
     * activity and containerId are used only when no controller exists yet; otherwise they are
     * ignored.
     */
    public static FragmentController getInstance(FragmentActivity activity, int containerId, boolean isRel) {
        isReload = isRel;
        if (controller == null) {
            controller = new FragmentController(activity, containerId);
        }
        return controller;
    }

    /**
     * Clearing the instance lets the next getInstance build a controller on the new activity's
     * FragmentManager instead of the old one.
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentController(FragmentActivity activity, int containerId) {
        super();
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();// 初始化创建Support版本的FragmentManager
        initFragment();
    }

    /**
     * 初始化Fragment，Fragment添加到数组中
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        if (isReload) {
            fragments.add(new FindFragment());// 发现
            fragments.add(new FindItemFragment());
            fragments.add(new VideoFragment());
            fragments.add(new MessagesFragment());//消息
            fragments.add(new MeFragment());//我
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // Each tag is the fragment's list index, so the other branch can find it again by
                // that index.
                transaction.add(containerId, fragments.get(i), i + "");
            }
            transaction.commit();
        } else {
            for (int i = 0; i < 6; i++) {
                // findFragmentByTag returns null for a tag that has no fragment; hideFragments
                // skips null entries.
                fragments.add(fm.findFragmentByTag(i + ""));
            }
        }
    }

    /**
     * 隐藏其余Fragment，显示指定位置的Fragment
     */
    public void showFragment(int positon) {
        // Everything is hidden in one transaction, and then the chosen fragment is shown in a
        // second one.
        hideFragments();
        Fragment fragment = fragments.get(positon);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.show(fragment);
        // commitAllowingStateLoss does not throw after the activity has saved its state, but this
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void hideFragments() {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);

    }
}
