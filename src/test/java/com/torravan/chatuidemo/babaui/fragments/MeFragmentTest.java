/*
 * Tests of the main screen's Me tab and the screens it opens: profile counters, the chat switch
 * and every row's target, real-name verification through to its pending state, and the referral
 * link that turns invited friends into points and points into balance. Each test signs users in
 * through TestBackend, drives the activities with Robolectric, and checks the server's records
 * after each step. Server-side results are awaited with TestBackend.waitFor, while local
 * validation toasts are read at once. Its tap, text, userinfo and toast helpers are public static.
 */
package com.torravan.chatuidemo.babaui.fragments;

import static com.torravan.chatuidemo.babaui.activitys.EditPersonInfoActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.activitys.EditPersonInfoActivity;
import com.torravan.chatuidemo.babaui.activitys.IdentityActivity;
import com.torravan.chatuidemo.babaui.activitys.LeaseActivity;
import com.torravan.chatuidemo.babaui.activitys.MyAttentionActivity;
import com.torravan.chatuidemo.babaui.activitys.MyFansActivity;
import com.torravan.chatuidemo.babaui.activitys.MyVideosActivity;
import com.torravan.chatuidemo.babaui.activitys.MyWalletActivity;
import com.torravan.chatuidemo.babaui.activitys.OrderActivity;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;
import com.torravan.chatuidemo.babaui.activitys.PublishImagesActivity;
import com.torravan.chatuidemo.babaui.activitys.RealNameActivity;
import com.torravan.chatuidemo.babaui.activitys.RechargeActivity;
import com.torravan.chatuidemo.babaui.activitys.RecommendActivity;
import com.torravan.chatuidemo.babaui.activitys.RewardDetailActivity;
import com.torravan.chatuidemo.babaui.activitys.SettingActivity;
import com.torravan.chatuidemo.babaui.activitys.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import backend.Records;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsTheUserSavesOnlyTheChatSwitchAndOpensEachRow() throws Exception {
        // The fan signs in first and me last, so the main screen shows me.
        final String fan = TestBackend.signIn("13909010002", "小红", "女");
        final String me = TestBackend.signIn("13909010001", "小明", "男");
        // addLike(fan, me) makes the fan follow me, which gives me 1 fan and 0 followings.
        TestBackend.call(api -> api.addLike(fan, me));
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            View page = meTab(main.get(), "小明");
            // The shown number is 100000 plus the numeric uid, e.g. uid 7 gives 巴巴号：100007.
            assertEquals("巴巴号：" + (100000 + Integer.parseInt(me)), text(page, R.id.meme_id_tv));
            assertEquals("0", text(page, R.id.attention_tv));
            assertEquals("1", text(page, R.id.fans_tv));
            assertEquals(View.GONE, page.findViewById(R.id.vip_tv).getVisibility());

            EaseSwitchButton chat = (EaseSwitchButton) page.findViewById(R.id.chat_sb);
            assertFalse(chat.isSwitchOpen());
            // The switch flips at once, while the save reaches the server later and is polled for.
            tap(page, R.id.chat_set_linear);
            assertTrue(chat.isSwitchOpen());
            TestBackend.waitFor(() -> "1".equals(userinfo(me).get("chatset")));
            Map<String, Object> saved = userinfo(me);
            // Saving the chat switch must leave the other profile fields as signIn set them.
            assertEquals("小明", saved.get("nickname"));
            assertEquals("摩羯座", saved.get("constellation"));

            // rows[i] must open screens[i]; both arrays have 15 entries in the same order.
            int[] rows = {R.id.edit_tv, R.id.my_video_linear, R.id.vip_linear, R.id.buzai_linear, R.id.wallet_linear,
                    R.id.help_linear, R.id.setting_img, R.id.order_linear, R.id.info_linear, R.id.attention_linear,
                    R.id.fans_linear, R.id.level_linear, R.id.publishimages_linear, R.id.real_name_linear,
                    R.id.recommend_linear};
            Class<?>[] screens = {EditPersonInfoActivity.class, MyVideosActivity.class, RechargeActivity.class,
                    LeaseActivity.class, MyWalletActivity.class, WebActivity.class, SettingActivity.class,
                    OrderActivity.class, PersoninfoActivity.class, MyAttentionActivity.class, MyFansActivity.class,
                    WebActivity.class, PublishImagesActivity.class, RealNameActivity.class, RecommendActivity.class};
            // Earlier started Intents are cleared so that each click is matched with its own
            // Intent.
            shadowOf(main.get()).clearNextStartedActivities();
            for (int i = 0; i < rows.length; i++) {
                page.findViewById(rows[i]).performClick();
                Intent next = shadowOf(main.get()).getNextStartedActivity();
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                if (rows[i] == R.id.vip_linear) {
                    assertEquals("", next.getStringExtra("vipendtime"));
                } else if (rows[i] == R.id.attention_linear || rows[i] == R.id.fans_linear) {
                    // "numb" carries the counter shown on the row: 1 fan, 0 followings.
                    assertEquals(rows[i] == R.id.fans_linear ? "1" : "0", next.getStringExtra("numb"));
                }
            }
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void realNameWithTwoPhotosIsSubmittedAndTheMeTabShowsItPending() throws Exception {
        final String me = TestBackend.signIn("13909050001", "小明", "男");
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            final View page = meTab(main.get(), "小明");
            tap(page, R.id.real_name_linear);
            ActivityController<RealNameActivity> rc = Robolectric.buildActivity(RealNameActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup();
            RealNameActivity realName = rc.get();
            tap(realName, R.id.next_btn);
            // The fields are checked in order, name before card number, and each refusal is a
            // local toast.
            assertEquals("请输入真实姓名！", toast());
            ((EditText) realName.findViewById(R.id.real_name_et)).setText("王小明");
            tap(realName, R.id.next_btn);
            assertEquals("请输入卡号！", toast());
            ((EditText) realName.findViewById(R.id.card_et)).setText("110101199501011234");
            tap(realName, R.id.next_btn);
            Intent next = shadowOf(realName).getNextStartedActivity();
            assertEquals("王小明", next.getStringExtra("realName"));
            assertEquals("110101199501011234", next.getStringExtra("cardNum"));
            // The name screen finishes as soon as it hands the name and card on.
            assertTrue(realName.isFinishing());
            rc.pause().stop().destroy();

            ActivityController<IdentityActivity> ic = Robolectric.buildActivity(IdentityActivity.class, next).setup();
            final IdentityActivity identity = ic.get();
            tap(identity, R.id.submit_btn);
            assertEquals("请选择手持自拍", toast());
            // upload fills the photo slot with the given id; without both photos the submit is
            // refused.
            upload(identity, R.id.select_img);
            tap(identity, R.id.submit_btn);
            assertEquals("请选择身份证正面照", toast());
            upload(identity, R.id.select_img_second);
            tap(identity, R.id.submit_btn);
            TestBackend.waitFor(identity::isFinishing);
            assertEquals("提交成功！", toast());
            // After submission the server marks authentication "2", which the Me tab shows as 审核中.
            assertEquals("2", userinfo(me).get("authentication"));
            ic.pause().stop().destroy();

            // Pausing and resuming makes the Me tab reload the user; the row is tapped again on
            // every poll until the reload shows 审核中.
            main.pause().resume();
            TestBackend.waitFor(() -> {
                tap(page, R.id.real_name_linear);
                return "审核中".equals(toast());
            });
            shadowOf(main.get()).clearNextStartedActivities();
            tap(page, R.id.real_name_linear);
            // While the review is pending, the row opens nothing.
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aFriendWhoRegistersThroughTheSharedLinkEarnsPointsThatTurnIntoBalance() throws Exception {
        final String me = TestBackend.signIn("13909080001", "小明", "男");
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        Intent recommend;
        try {
            meTab(main.get(), "小明").findViewById(R.id.recommend_linear).performClick();
            recommend = shadowOf(main.get()).getNextStartedActivity();
        } finally {
            main.pause().stop().destroy();
        }
        // The share page is keyed by the inviter's uid.
        String link = "http://app.example/index.php/Share/share/auth_key/" + me;
        // A GET shows the invitation; the POSTs check an invalid phone, an already registered one,
        // a new one, and that new one a second time.
        assertTrue(open(link, null).contains("小明 邀请你加入巴巴"));
        assertTrue(open(link, "username=12345").contains("请输入正确的手机号"));
        assertTrue(open(link, "username=13909080001").contains("该手机号已注册"));
        assertTrue(open(link, "username=13909080002").contains("已接受邀请"));
        assertTrue(open(link, "username=13909080002").contains("该手机号已接受过邀请"));
        // The invited friend registers, then me signs in again so the screens act for the inviter.
        TestBackend.signIn("13909080002", "小李", "女");
        TestBackend.signIn("13909080001", "小明", "男");

        ActivityController<RecommendActivity> rc = Robolectric.buildActivity(RecommendActivity.class, recommend).setup();
        final RecommendActivity page = rc.get();
        // One accepted invite is worth 10 points.
        TestBackend.waitFor(() -> "10".equals(text(page.getWindow().getDecorView(), R.id.jifen_tv)));
        tap(page, R.id.recommend_btn);
        // The chooser wraps the share Intent, whose text has to end with the link.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        tap(page, R.id.rule_tv);
        assertEquals(link, shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        tap(page, R.id.detail_linear);
        ActivityController<RewardDetailActivity> dc = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        final View detail = dc.get().getWindow().getDecorView();
        TestBackend.waitFor(() -> "10".equals(text(detail, R.id.total_tv)));
        assertEquals("1", text(detail, R.id.recommend_tv));
        ListView invited = (ListView) dc.get().findViewById(R.id.recommend_list);
        View row = invited.getAdapter().getView(0, null, invited);
        assertEquals("小李", text(row, R.id.name_tv));
        assertEquals("13909080002", text(row, R.id.numb_tv));
        // 10 points turn into 1.00 of balance and the total drops to 0, so the next tap is refused
        // locally with 积分不足.
        tap(dc.get(), R.id.turn_balance_tv);
        TestBackend.waitFor(() -> "转到余额成功！".equals(toast()));
        assertEquals("0", text(detail, R.id.total_tv));
        assertEquals("1.00", Records.user(TestBackend.start(), me).getString("openaccount"));
        tap(dc.get(), R.id.turn_balance_tv);
        assertEquals("积分不足！", toast());
        dc.pause().stop().destroy();
        rc.pause().stop().destroy();
    }

    /** Taps the Me tab of the main screen and waits for the user's name. */
    private static View meTab(BaBaMainActivity main, final String nickname) throws Exception {
        // The Me page's view is taken right after the tab tap and then polled until the nickname
        // shows, so callers get a loaded page.
        tap(main, R.id.tab_me);
        final View page = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        TestBackend.waitFor(() -> nickname.equals(text(page, R.id.nickname_tv)));
        return page;
    }

    /** The friend's browser: opens the shared page, or sends its form. */
    private static String open(String url, String form) throws Exception {
        // With no form this is a GET; with one, setDoOutput sends it as a POST body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; any positive count is
        // copied.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Map<String, Object> userinfo(final String id) throws Exception {
        return (Map<String, Object>) TestBackend.call(api -> api.getUserInfo(id, id)).get("userinfo");
    }

    /** The text of the app's custom toast last shown, "" when none was. */
    public static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        // Unlike a null, the empty string lets callers compare with equals even before any toast.
        return shown == null ? "" : ((TextView) shown.getView().findViewById(R.id.tvMsg)).getText().toString();
    }
}
