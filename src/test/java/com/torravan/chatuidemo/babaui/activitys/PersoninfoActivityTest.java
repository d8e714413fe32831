package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersoninfoActivityTest {

    @Test
    public void anotherUsersProfileShowsDetailsAndFollowsMessagesSharesAndReports() throws Exception {
        final String giver = TestBackend.signIn("13909020003", "大方", "男");
        final String other = TestBackend.signIn("13909020002", "小红", "女");
        final String me = TestBackend.signIn("13909020001", "小明", "男");
        TestBackend.call(api -> api.editUserInfo(other, "", "上海", "", "", "165", "50", "121.47", "31.23", "爱旅行",
                "11,13", "1,3", "101,301", "", "", "1", "11", "21", "杭州"));
        TestBackend.call(api -> api.editUserInfo(me, "", "", "", "", "", "", "121.48", "31.23", "", "", "", "", "", "", "", "", "", ""));
        TestBackend.call(api -> api.submitUserPic(other, "p1.jpg", "1"));
        TestBackend.recharge(giver, "100");
        giveGift(giver, other, "2", "10");

        ActivityController<PersoninfoActivity> c = Robolectric.buildActivity(PersoninfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersoninfoActivity.class).putExtra("from", 1).putExtra("uid", other)).setup();
        final PersoninfoActivity a = c.get();
        TestBackend.waitFor(() -> "小红".equals(((CollapsingToolbarLayout) a.findViewById(R.id.collapsingToolbar)).getTitle() + ""));
        assertEquals("女    95后", text(a.getWindow().getDecorView(), R.id.gender_tv));
        View root = a.getWindow().getDecorView();
        assertEquals("上海", text(root, R.id.place_tv));
        assertEquals("951m", text(root, R.id.distance_tv));
        assertEquals("+关注", text(root, R.id.attention_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_rl).getVisibility());

        final View info = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        TestBackend.waitFor(() -> "程序员,设计师".equals(text(info, R.id.occupation_tv))
                && ((LinearLayout) info.findViewById(R.id.img_linear)).getChildCount() == 1);
        assertEquals("北京市第五十五中学", text(info, R.id.primary_school_tv));
        assertEquals("北京市第四中学", text(info, R.id.place_tv));
        assertEquals("北京大学", text(info, R.id.time_tv));
        assertEquals("杭州", text(info, R.id.home_tv));
        assertEquals("爱旅行", text(info, R.id.level_tv));
        assertEquals("摩羯座", text(info, R.id.constellation_tv));
        GridView hobbies = (GridView) info.findViewById(R.id.hobby_gv);
        assertEquals(2, hobbies.getAdapter().getCount());
        assertEquals("旅行", ((TextView) hobbies.getAdapter().getView(1, null, hobbies).findViewById(R.id.item_tv)).getText());
        LinearLayout tags = (LinearLayout) info.findViewById(R.id.tag_linear);
        assertEquals("阳光", ((TextView) tags.getChildAt(0)).getText());
        assertEquals("文艺", ((TextView) tags.getChildAt(1)).getText());
        assertEquals(View.VISIBLE, info.findViewById(R.id.one_img).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.voice_linear).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.daren_linear).getVisibility());
        info.findViewById(R.id.gongxian_linear).performClick();
        assertEquals(other, shadowOf(a).getNextStartedActivity().getStringExtra("uid"));

        a.findViewById(R.id.attention_tv).performClick();
        TestBackend.waitFor(() -> "已关注".equals(text(root, R.id.attention_tv)));
        assertEquals(other, ((List<Map<String, Object>>) TestBackend.call(api -> api.getLikeUser(me, "0", "0")).get("userlist")).get(0).get("id"));
        assertEquals("1", TestBackend.call(api -> api.getUserInfo(other, me)).get("hadlike"));
        a.findViewById(R.id.attention_tv).performClick();
        TestBackend.waitFor(() -> "+关注".equals(text(root, R.id.attention_tv)));

        a.findViewById(R.id.message_linear).performClick();
        final Intent[] chat = new Intent[1];
        TestBackend.waitFor(() -> (chat[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("13909020002", chat[0].getStringExtra("userId"));
        assertEquals(other, chat[0].getStringExtra("likeid"));

        final Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        TestBackend.waitFor(() -> {
            toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            return "巴巴：来认识我吧".equals(share.getStringExtra(Intent.EXTRA_SUBJECT));
        });
        toolbar.getMenu().performIdentifierAction(R.id.menu_jubao, 0);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(other, report.getStringExtra("objectid"));
        c.pause().stop().destroy();
    }

    @Test
    public void ownProfileEditsAndChatsAreLimitedForNonVipUsers() throws Exception {
        final String[] others = new String[6];
        for (int i = 0; i < others.length; i++) {
            others[i] = TestBackend.signIn("1390902011" + i, "路人" + i, "女");
        }
        final String me = TestBackend.signIn("13909020100", "小刚", "男");
        ActivityController<PersoninfoActivity> own = Robolectric.buildActivity(PersoninfoActivity.class).setup();
        assertEquals("编辑资料", text(own.get().getWindow().getDecorView(), R.id.attention_tv));
        assertEquals(View.GONE, own.get().findViewById(R.id.bottom_rl).getVisibility());
        own.get().findViewById(R.id.attention_tv).performClick();
        assertEquals(EditPersonInfoActivity.class.getName(), shadowOf(own.get()).getNextStartedActivity().getComponent().getClassName());
        own.pause().stop().destroy();

        for (int i = 1; i < 6; i++) {
            final String other = others[i];
            assertEquals("", TestBackend.call(api -> api.getChatNum(me, other)).get("error"));
        }
        ActivityController<PersoninfoActivity> c = Robolectric.buildActivity(PersoninfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersoninfoActivity.class).putExtra("from", 1).putExtra("uid", others[0])).setup();
        final PersoninfoActivity a = c.get();
        TestBackend.waitFor(() -> "路人0".equals(((CollapsingToolbarLayout) a.findViewById(R.id.collapsingToolbar)).getTitle() + ""));
        a.findViewById(R.id.message_linear).performClick();
        TestBackend.waitFor(() -> "今日聊天人数已达上限，开通会员可无限畅聊".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", TestBackend.call(api -> api.getChatNum(me, others[3])).get("error"));
        c.pause().stop().destroy();
    }

    /** The text of the app's custom toast last shown, "" when none was. */
    static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        return shown == null ? "" : ((TextView) shown.getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    static void giveGift(String giver, String getter, String giftid, String pay) throws Exception {
        final Object[] reply = new Object[1];
        new com.hyphenate.easeui.network.Api(RuntimeEnvironment.getApplication(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                reply[0] = e;
            }
        }).sendGift(giver, getter, giftid, pay);
        TestBackend.waitFor(() -> reply[0] instanceof String && ((String) reply[0]).contains("\"error\":\"\""));
    }
}
