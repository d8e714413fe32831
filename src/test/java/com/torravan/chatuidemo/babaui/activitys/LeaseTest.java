/*
 * Robolectric tests that drive the lease setup screen, the category-based skill picker and the
 * older flat skill picker against the test backend, then check what the backend stored. The first
 * test follows one user through the whole flow. That user picks lease times, adds a skill group
 * through an activity result, sets age and height and submits. The lease is then switched off and
 * on, a second signed-in user views the offer, and the group is deleted. Steps wait on the UI or
 * backend with TestBackend.waitFor because loading is asynchronous, and the chuzu helper fetches
 * the lease info the assertions read.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.BookingTest.row;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.start;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.tap;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.tapFor;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.text;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Records;

/** Lease setup and skill groups, and the old add-skill screen. */
@RunWith(RobolectricTestRunner.class)
public class LeaseTest {

    @Test
    public void leaseSetupAddsASkillGroupAppliesAndTheProfileOffersIt() throws Exception {
        String me = TestBackend.signIn("13911000001", "阿租", "女");
        LeaseActivity lease = start(LeaseActivity.class, null);
        LinearLayout tags = lease.findViewById(R.id.time_tag_linear);
        // The screen builds its five time tags after loading, so a click before this wait would
        // find no children.
        TestBackend.waitFor(() -> tags.getChildCount() == 5);
        // Submitting with nothing chosen stops at the lease-time check; once tags 0 and 3 are
        // picked, it stops at the missing skill group instead.
        tap(lease, R.id.submit_bt);
        assertEquals("请选择出租时间", toast());
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();
        tap(lease, R.id.submit_bt);
        assertEquals("请添加技能", toast());

        // tapFor captures the intent started for a result; the picker is started from that same
        // intent so the later receiveResult matches the request.
        ShadowActivity.IntentForResult add = tapFor(lease, R.id.add_skill_tv);
        AddThemeNewActivity skills = start(AddThemeNewActivity.class, add.intent);
        ListView menu = skills.findViewById(R.id.lv_menu);
        GridView grid = skills.findViewById(R.id.menu_item_gv);
        // Both the category menu and the item grid load asynchronously; four categories and four
        // items in the first category must be present before any tap.
        TestBackend.waitFor(() -> menu.getAdapter().getCount() == 4 && grid.getAdapter().getCount() == 4);
        tap(skills, R.id.right_img);
        assertEquals("请输入价格！", toast());
        ((EditText) skills.findViewById(R.id.price_et)).setText("100");
        tap(skills, R.id.right_img);
        assertEquals("请选择添加主题！", toast());
        // Item 0 is picked in the first category, then item 2 (健身) after switching to the second,
        // so the group title joins picks from both categories with 、.
        row(grid, 0).findViewById(R.id.status_tv).performClick();
        menu.performItemClick(row(menu, 1), 1, 1);
        assertEquals("健身", text(row(grid, 2), R.id.status_tv));
        row(grid, 2).findViewById(R.id.status_tv).performClick();
        tap(skills, R.id.right_img);
        TestBackend.waitFor(skills::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(skills).getResultCode());
        // Handing RESULT_OK back makes the lease screen reload its skill groups; the list then
        // shows the single group at the price of 100.
        shadowOf(lease).receiveResult(add.intent, Activity.RESULT_OK, null);
        ListView groups = lease.findViewById(R.id.add_list);
        TestBackend.waitFor(() -> groups.getAdapter().getCount() == 1);
        assertEquals("唱歌、健身", text(row(groups, 0), R.id.theme_tv));
        assertEquals("100元", text(row(groups, 0), R.id.item_price));
        // the reload shows the saved lease times: none yet
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();

        tap(lease, R.id.age_linear);
        // Confirming the date picker untouched stores a birth of 1979-01-01, so the shown and
        // stored age is the current year minus 1979.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_sure_tv).performClick();
        String age = (LocalDate.now().getYear() - 1979) + "";
        assertEquals(age + "岁", text(lease, R.id.age_tv));
        tap(lease, R.id.height_linear);
        // Confirming the height picker untouched gives 155 cm.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals("155cm", text(lease, R.id.height_tv));
        tap(lease, R.id.submit_bt);
        TestBackend.waitFor(lease::isFinishing);
        assertEquals("提交成功！", toast());
        // userinfo comes back as an untyped map; leasetime, islease and the user record fields are
        // all compared as strings.
        Map<String, Object> userinfo = (Map<String, Object>) chuzu(me).get("userinfo");
        assertEquals("工作日白天,周末晚上", userinfo.get("leasetime"));
        assertEquals("1", userinfo.get("islease"));
        assertEquals(age, Records.user(TestBackend.start(), me).getString("age"));
        assertEquals("1979-01-01", Records.user(TestBackend.start(), me).getString("birth"));
        assertEquals("155", Records.user(TestBackend.start(), me).getString("height"));

        // hidden, nobody can book him; shown again, another user's "租" lists his skills
        LeaseActivity again = start(LeaseActivity.class, null);
        TestBackend.waitFor(() -> ((LinearLayout) again.findViewById(R.id.time_tag_linear)).getChildCount() == 5);
        // The right-hand image toggles the lease: the first tap sets islease to "2" and
        // chooseSkill then returns no skill groups, the second tap sets it back to "1".
        tap(again, R.id.right_img);
        TestBackend.waitFor(() -> ((Map<?, ?>) chuzu(me).get("userinfo")).get("islease").equals("2"));
        assertTrue(((List<?>) TestBackend.call(api -> api.chooseSkill(me)).get("skillgroup")).isEmpty());
        tap(again, R.id.right_img);
        TestBackend.waitFor(() -> ((Map<?, ?>) chuzu(me).get("userinfo")).get("islease").equals("1"));
        TestBackend.signIn("13911000002", "阿访", "男");
        // A different signed-in user opens the theme chooser for the lessor by passing the
        // lessor's id as recipientid.
        SelectThemeActivity themes = start(SelectThemeActivity.class, new Intent().putExtra("recipientid", me));
        ListView offered = themes.findViewById(R.id.theme_list);
        TestBackend.waitFor(() -> offered.getAdapter() != null);
        // Three rows: a price row ("100元/小时") followed by one row per theme in the group.
        assertEquals(3, offered.getAdapter().getCount());
        assertEquals("100元/小时", text(row(offered, 0), R.id.title_tv));
        assertEquals("唱歌", text(row(offered, 1), R.id.item_theme_tv));
        assertEquals("健身", text(row(offered, 2), R.id.item_theme_tv));

        // deleting his only skill group
        TestBackend.signIn("13911000001", "阿租", "女");
        LeaseActivity third = start(LeaseActivity.class, null);
        ListView list = third.findViewById(R.id.add_list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row's clear image deletes the group on the backend; the list and the stored
        // skillgroup both end up empty.
        row(list, 0).findViewById(R.id.clear_img).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(((List<?>) chuzu(me).get("skillgroup")).isEmpty());
    }

    @Test
    public void theOldAddSkillScreenAddsAGroupFromTheFlatList() throws Exception {
        String me = TestBackend.signIn("13911000003", "阿旧", "女");
        AddThemeActivity add = start(AddThemeActivity.class, null);
        GridView grid = add.findViewById(R.id.theme_gv);
        // The old screen shows one flat grid of fifteen themes instead of a category menu.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 15);
        tap(add, R.id.right_img);
        assertEquals("请输入价格！", toast());
        ((EditText) add.findViewById(R.id.price_et)).setText("80");
        tap(add, R.id.right_img);
        assertEquals("请选择添加主题！", toast());
        // Items 1 and 8 are chosen; their names are joined with 、 into the group title, and the
        // price is stored as the entered string "80".
        row(grid, 1).findViewById(R.id.status_tv).performClick();
        row(grid, 8).findViewById(R.id.status_tv).performClick();
        tap(add, R.id.right_img);
        TestBackend.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Map<String, Object> group = ((List<Map<String, Object>>) chuzu(me).get("skillgroup")).get(0);
        assertEquals("跳舞、逛街", group.get("title"));
        assertEquals("80", group.get("price"));
    }

    /**
     * Fetches the lease info map (holding userinfo and skillgroup) for a user id through the test
     * backend.
     */
    private static Map<String, Object> chuzu(String userid) throws Exception {
        return TestBackend.call(api -> api.getChuZuInfo(userid));
    }
}
