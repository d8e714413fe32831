package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.giveGift;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContributionActivityTest {

    @Test
    public void giversAreRankedByWhatTheyGaveAndOpenThePerson() throws Exception {
        final String star = TestBackend.signIn("13909070001", "明星", "女");
        String[] givers = new String[4];
        String[] gifts = {"5", "4", "3", "1"};
        String[] pays = {"100", "20", "10", "5"};
        for (int i = 0; i < 4; i++) {
            givers[i] = TestBackend.signIn("1390907001" + i, "粉丝" + i, "男");
            TestBackend.recharge(givers[i], "100");
        }
        for (int i = 3; i >= 0; i--) {
            giveGift(givers[i], star, gifts[i], pays[i]);
        }
        TestBackend.signIn("13909070009", "路人", "男");

        ActivityController<PersoninfoActivity> pc = Robolectric.buildActivity(PersoninfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersoninfoActivity.class).putExtra("from", 1).putExtra("uid", star)).setup();
        final View info = pc.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        TestBackend.waitFor(() -> ((LinearLayout) info.findViewById(R.id.img_linear)).getChildCount() == 3);
        info.findViewById(R.id.gongxian_linear).performClick();
        Intent intent = shadowOf(pc.get()).getNextStartedActivity();
        assertEquals(star, intent.getStringExtra("uid"));

        ActivityController<ContributionActivity> c = Robolectric.buildActivity(ContributionActivity.class, intent).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.contribution_list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 4);
        String[] levels = {"LV.2", "LV.1", "LV.1", "LV.1"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), text(row, R.id.numb_tv));
            assertEquals("粉丝" + i, text(row, R.id.name_tv));
            assertEquals(levels[i], text(row, R.id.level_tv));
        }
        list.getAdapter().getView(1, null, list).performClick();
        Intent person = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PersoninfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(1, person.getIntExtra("from", 0));
        assertEquals(givers[1], person.getStringExtra("uid"));
        c.pause().stop().destroy();
        pc.pause().stop().destroy();
    }
}
