package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Records;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void aFriendWhoRegistersThroughTheSharedLinkEarnsPointsThatTurnIntoBalance() throws Exception {
        final String me = TestBackend.signIn("13909080001", "小明", "男");
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        Intent recommend;
        try {
            main.get().findViewById(R.id.tab_me).performClick();
            final View meTab = main.get().getSupportFragmentManager().findFragmentByTag("4").getView();
            TestBackend.waitFor(() -> "小明".equals(text(meTab, R.id.nickname_tv)));
            meTab.findViewById(R.id.recommend_linear).performClick();
            recommend = shadowOf(main.get()).getNextStartedActivity();
        } finally {
            main.pause().stop().destroy();
        }
        ActivityController<RecommendActivity> rc = Robolectric.buildActivity(RecommendActivity.class, recommend).setup();
        final RecommendActivity page = rc.get();
        TestBackend.waitFor(() -> "0".equals(text(page.getWindow().getDecorView(), R.id.jifen_tv)));
        page.findViewById(R.id.recommend_btn).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "http://app.example/index.php/Share/share/auth_key/" + me;
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        page.findViewById(R.id.rule_tv).performClick();
        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSecondActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(link, rules.getStringExtra("url"));
        page.findViewById(R.id.detail_linear).performClick();
        ActivityController<RewardDetailActivity> dc = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        TestBackend.waitFor(() -> "0".equals(text(dc.get().getWindow().getDecorView(), R.id.total_tv)));
        dc.get().findViewById(R.id.turn_balance_tv).performClick();
        assertEquals("积分不足！", toast());
        dc.pause().stop().destroy();
        rc.pause().stop().destroy();

        assertTrue(open(link, null).contains("小明 邀请你加入巴巴"));
        assertTrue(open(link, "username=12345").contains("请输入正确的手机号"));
        assertTrue(open(link, "username=13909080001").contains("该手机号已注册"));
        assertTrue(open(link, "username=13909080002").contains("已接受邀请"));
        assertTrue(open(link, "username=13909080002").contains("该手机号已接受过邀请"));
        TestBackend.signIn("13909080002", "小李", "女");
        TestBackend.signIn("13909080001", "小明", "男");

        rc = Robolectric.buildActivity(RecommendActivity.class, recommend).setup();
        final RecommendActivity again = rc.get();
        TestBackend.waitFor(() -> "10".equals(text(again.getWindow().getDecorView(), R.id.jifen_tv)));
        again.findViewById(R.id.detail_linear).performClick();
        ActivityController<RewardDetailActivity> dc2 = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup();
        final View detail = dc2.get().getWindow().getDecorView();
        TestBackend.waitFor(() -> "10".equals(text(detail, R.id.total_tv)));
        assertEquals("1", text(detail, R.id.recommend_tv));
        ListView invited = (ListView) dc2.get().findViewById(R.id.recommend_list);
        View row = invited.getAdapter().getView(0, null, invited);
        assertEquals("小李", text(row, R.id.name_tv));
        assertEquals("13909080002", text(row, R.id.numb_tv));
        dc2.get().findViewById(R.id.turn_balance_tv).performClick();
        TestBackend.waitFor(() -> "转到余额成功！".equals(toast()));
        assertEquals("0", text(detail, R.id.total_tv));
        assertEquals("1.00", Records.user(TestBackend.start(), me).getString("openaccount"));
        assertEquals("0", TestBackend.call(api -> api.getShareList(me)).get("inviteintegral"));
        dc2.pause().stop().destroy();
        rc.pause().stop().destroy();
    }

    /** The friend's browser: opens the shared page, or sends its form. */
    private static String open(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
