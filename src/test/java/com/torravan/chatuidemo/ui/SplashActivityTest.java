package com.torravan.chatuidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.FindFragment;
import com.torravan.chatuidemo.babaui.fragments.FindItemFragment;
import com.torravan.chatuidemo.babaui.fragments.MeFragment;
import com.torravan.chatuidemo.babaui.fragments.MessagesFragment;
import com.torravan.chatuidemo.babaui.fragments.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreen() throws Exception {
        TestBackend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewPager pager = findPager((RollPagerView) splash.findViewById(R.id.roll_view_pager));
        TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.one_rel).getVisibility());

        pager.setCurrentItem(2, false);
        shadowOf(splash.getMainLooper()).idle();
        View button = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_tiyan);
            if (b.getVisibility() == View.VISIBLE) {
                button = b;
            }
        }
        button.performClick();
        assertEquals(BaBaMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartShowsTheLaunchImageThenTheMainScreenWithFiveTabs() throws Exception {
        TestBackend.signIn("13900000501", "启动", "男");
        CommonSettingProvider.setIsFirst(RuntimeEnvironment.getApplication(), 1);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bg_img).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.one_rel).getVisibility());
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(BaBaMainActivity.class.getName(), next[0].getComponent().getClassName());

        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class, next[0]).setup();
        try {
            int[] tabs = {R.id.tab_find, R.id.tab_featured, R.id.tab_video, R.id.tab_message, R.id.tab_me};
            Class<?>[] pages = {FindFragment.class, FindItemFragment.class, VideoFragment.class,
                    MessagesFragment.class, MeFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                main.get().findViewById(tabs[i]).performClick();
                shadowOf(main.get().getMainLooper()).idle();
                for (int j = 0; j < pages.length; j++) {
                    Fragment page = main.get().getSupportFragmentManager().findFragmentByTag(j + "");
                    assertTrue(pages[j].isInstance(page));
                    assertEquals(i == j, !page.isHidden());
                }
            }
        } finally {
            main.pause().stop().destroy();
        }
    }

    private static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }
}
