package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.giveGift;
import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    @Test
    public void followsAndFansAreListedInFourOrdersAndOpenThePerson() throws Exception {
        final String qiang = TestBackend.signIn("13909060002", "阿强", "男");
        final String mei = TestBackend.signIn("13909060003", "阿美", "女");
        final String hao = TestBackend.signIn("13909060004", "阿豪", "男");
        final String me = TestBackend.signIn("13909060001", "小明", "男");
        for (String other : new String[]{qiang, mei, hao}) {
            TestBackend.call(api -> api.addLike(me, other));
        }
        TestBackend.call(api -> api.addLike(qiang, me));
        TestBackend.call(api -> api.addLike(mei, me));
        TestBackend.recharge(hao, "50");
        giveGift(hao, qiang, "3", "20");

        ActivityController<MyAttentionActivity> c = Robolectric.buildActivity(MyAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class).putExtra("numb", "3")).setup();
        MyAttentionActivity follows = c.get();
        assertEquals("3位关注用户", text(follows.getWindow().getDecorView(), R.id.numb_tv));
        rows(follows, "阿豪", "阿美", "阿强");
        sort(follows, 1);
        assertEquals("等级最高", text(follows.getWindow().getDecorView(), R.id.select_tv));
        rows(follows, "阿强", "阿豪", "阿美");
        sort(follows, 3);
        rows(follows, "阿美", "阿豪", "阿强");
        sort(follows, 2);
        rows(follows, "阿豪", "阿强", "阿美");
        row(follows, 1).findViewById(R.id.head_img).performClick();
        Intent person = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersoninfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(1, person.getIntExtra("from", 0));
        assertEquals(qiang, person.getStringExtra("uid"));
        row(follows, 0).findViewById(R.id.canale_tv).performClick();
        TestBackend.waitFor(() -> "取消关注成功！".equals(toast()));
        rows(follows, "阿强", "阿美");
        c.pause().stop().destroy();

        ActivityController<MyFansActivity> f = Robolectric.buildActivity(MyFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFansActivity.class).putExtra("numb", "2")).setup();
        MyFansActivity fans = f.get();
        assertEquals("2位粉丝", text(fans.getWindow().getDecorView(), R.id.numb_tv));
        rows(fans, "阿美", "阿强");
        assertEquals(View.GONE, row(fans, 0).findViewById(R.id.canale_tv).getVisibility());
        sort(fans, 2);
        rows(fans, "阿强", "阿美");
        row(fans, 1).findViewById(R.id.head_img).performClick();
        assertEquals(mei, shadowOf(fans).getNextStartedActivity().getStringExtra("uid"));
        f.pause().stop().destroy();
    }

    /** Picks an order in the sort menu. */
    private static void sort(Activity screen, int order) {
        screen.findViewById(R.id.top_linear).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
        menu.performItemClick(null, order, order);
    }

    /** Lets the delayed refresh and the backend answer until the rows show these names. */
    private static void rows(Activity screen, String... expected) throws Exception {
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        final List<String> names = new ArrayList<>();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            TestBackend.waitFor(() -> {
                names.clear();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
                    if (name != null) {
                        names.add(name.getText().toString());
                    }
                }
                return names.equals(Arrays.asList(expected));
            });
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), names);
        }
    }

    private static View row(Activity screen, int i) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        for (int n = 0; n < list.getChildCount(); n++) {
            if (list.getChildAt(n).findViewById(R.id.name_tv) != null && i-- == 0) {
                return list.getChildAt(n);
            }
        }
        throw new AssertionError("no row");
    }
}
