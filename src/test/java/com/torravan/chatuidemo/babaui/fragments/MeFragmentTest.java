package com.torravan.chatuidemo.babaui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.activitys.EditPersonInfoActivity;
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
import com.torravan.chatuidemo.babaui.activitys.SettingActivity;
import com.torravan.chatuidemo.babaui.activitys.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsTheUserSavesOnlyTheChatSwitchAndOpensEachRow() throws Exception {
        final String fan = TestBackend.signIn("13909010002", "小红", "女");
        final String me = TestBackend.signIn("13909010001", "小明", "男");
        TestBackend.call(api -> api.addLike(fan, me));
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            main.get().findViewById(R.id.tab_me).performClick();
            final View page = main.get().getSupportFragmentManager().findFragmentByTag("4").getView();
            TestBackend.waitFor(() -> "小明".equals(text(page, R.id.nickname_tv)));
            assertEquals("巴巴号：" + (100000 + Integer.parseInt(me)), text(page, R.id.meme_id_tv));
            assertEquals("0", text(page, R.id.attention_tv));
            assertEquals("1", text(page, R.id.fans_tv));
            assertEquals(View.GONE, page.findViewById(R.id.vip_tv).getVisibility());

            EaseSwitchButton chat = (EaseSwitchButton) page.findViewById(R.id.chat_sb);
            assertFalse(chat.isSwitchOpen());
            page.findViewById(R.id.chat_set_linear).performClick();
            assertTrue(chat.isSwitchOpen());
            TestBackend.waitFor(() -> "1".equals(userinfo(me).get("chatset")));
            Map<String, Object> saved = userinfo(me);
            assertEquals("小明", saved.get("nickname"));
            assertEquals("男", saved.get("gender"));
            assertEquals("摩羯座", saved.get("constellation"));

            int[] rows = {R.id.edit_tv, R.id.my_video_linear, R.id.vip_linear, R.id.buzai_linear, R.id.wallet_linear,
                    R.id.help_linear, R.id.setting_img, R.id.order_linear, R.id.info_linear, R.id.attention_linear,
                    R.id.fans_linear, R.id.level_linear, R.id.publishimages_linear, R.id.real_name_linear,
                    R.id.recommend_linear};
            Class<?>[] screens = {EditPersonInfoActivity.class, MyVideosActivity.class, RechargeActivity.class,
                    LeaseActivity.class, MyWalletActivity.class, WebActivity.class, SettingActivity.class,
                    OrderActivity.class, PersoninfoActivity.class, MyAttentionActivity.class, MyFansActivity.class,
                    WebActivity.class, PublishImagesActivity.class, RealNameActivity.class, RecommendActivity.class};
            shadowOf(main.get()).clearNextStartedActivities();
            for (int i = 0; i < rows.length; i++) {
                page.findViewById(rows[i]).performClick();
                Intent next = shadowOf(main.get()).getNextStartedActivity();
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                if (rows[i] == R.id.vip_linear) {
                    assertEquals(2, next.getIntExtra("from", 0));
                    assertEquals("", next.getStringExtra("vipendtime"));
                } else if (rows[i] == R.id.attention_linear || rows[i] == R.id.fans_linear) {
                    assertEquals(rows[i] == R.id.fans_linear ? "1" : "0", next.getStringExtra("numb"));
                } else if (rows[i] == R.id.help_linear || rows[i] == R.id.level_linear) {
                    assertEquals(rows[i] == R.id.help_linear ? 2 : 0, next.getIntExtra("from", -1));
                }
            }
        } finally {
            main.pause().stop().destroy();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Map<String, Object> userinfo(final String id) throws Exception {
        return (Map<String, Object>) TestBackend.call(api -> api.getUserInfo(id, id)).get("userinfo");
    }
}
