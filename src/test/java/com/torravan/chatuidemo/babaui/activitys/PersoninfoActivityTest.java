/*
 * Robolectric tests that drive the profile screen, the follows and fans lists, the contributor
 * ranking and the profile's feed tab against TestBackend. Each test signs users in, seeds follows,
 * gifts and posts through the backend API, and signs the viewing account in last. It then builds
 * activities with ActivityController and asserts on views, toasts and started intents. Shared
 * helpers open a profile and wait for its title, fetch ViewPager fragments by their adapter tag,
 * read and reorder the name rows of a recyclerview, and send gifts. Every controller is torn down
 * with pause, stop and destroy so the next screen starts fresh.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.tap;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.DiscoverTest;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.ui.ChatActivity;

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
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PersoninfoActivityTest {

    /**
     * Checks another user's profile header, its details tab, the follow toggle, the chat, share
     * and report actions.
     */
    @Test
    public void anotherUsersProfileShowsDetailsAndFollowsMessagesSharesAndReports() throws Exception {
        final String giver = TestBackend.signIn("13909020003", "大方", "男");
        final String other = TestBackend.signIn("13909020002", "小红", "女");
        // The viewer is signed in last, so the profile screens below run as this account.
        final String me = TestBackend.signIn("13909020001", "小明", "男");
        // The positional fields set here are what the details tab later shows as occupation,
        // schools, constellation, hobbies and tags.
        TestBackend.call(api -> api.editUserInfo(other, "", "上海", "", "", "165", "50", "121.47", "31.23", "爱旅行",
                "11,13", "1,3", "101,301", "", "", "1", "11", "21", "杭州"));
        // Gives the viewer coordinates as well, so the header can show a distance between the two
        // accounts.
        TestBackend.call(api -> api.editUserInfo(me, "", "", "", "", "", "", "121.48", "31.23", "", "", "", "", "", "", "", "", "", ""));
        TestBackend.call(api -> api.submitUserPic(other, "p1.jpg", "1"));
        // The giver is recharged first so that it can pay for the gift sent on the next line.
        TestBackend.recharge(giver, "100");
        giveGift(giver, other, "2", "10");

        ActivityController<PersoninfoActivity> c = profile(other, "小红");
        final PersoninfoActivity a = c.get();
        final View root = a.getWindow().getDecorView();
        assertEquals("女    95后", text(root, R.id.gender_tv));
        assertEquals("上海", text(root, R.id.place_tv));
        assertEquals("951m", text(root, R.id.distance_tv));
        assertEquals("+关注", text(root, R.id.attention_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_rl).getVisibility());

        // The details fragment loads on its own request, so its fields are polled rather than read
        // at once.
        final View info = details(a);
        TestBackend.waitFor(() -> "程序员,设计师".equals(text(info, R.id.occupation_tv))
                && ((LinearLayout) info.findViewById(R.id.img_linear)).getChildCount() == 1);
        assertEquals("北京市第五十五中学", text(info, R.id.primary_school_tv));
        assertEquals("北京市第四中学", text(info, R.id.place_tv));
        assertEquals("摩羯座", text(info, R.id.constellation_tv));
        GridView hobbies = (GridView) info.findViewById(R.id.hobby_gv);
        assertEquals(2, hobbies.getAdapter().getCount());
        assertEquals("旅行", text(hobbies.getAdapter().getView(1, null, hobbies), R.id.item_tv));
        LinearLayout tags = (LinearLayout) info.findViewById(R.id.tag_linear);
        assertEquals("文艺", ((TextView) tags.getChildAt(1)).getText());
        // The seeded user has no voice and is not flagged, so those blocks are hidden.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.voice_linear).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.daren_linear).getVisibility());

        // A first tap follows and a second unfollows; the backend is checked in between through
        // the like list and the hadlike flag.
        tap(a, R.id.attention_tv);
        TestBackend.waitFor(() -> "已关注".equals(text(root, R.id.attention_tv)));
        assertEquals(other, ((List<Map<String, Object>>) TestBackend.call(api -> api.getLikeUser(me, "0", "0")).get("userlist")).get(0).get("id"));
        assertEquals("1", TestBackend.call(api -> api.getUserInfo(other, me)).get("hadlike"));
        tap(a, R.id.attention_tv);
        TestBackend.waitFor(() -> "+关注".equals(text(root, R.id.attention_tv)));

        tap(a, R.id.message_linear);
        // A one-slot array lets the lambda store the intent it finds, since lambdas can only
        // capture effectively final locals.
        final Intent[] chat = new Intent[1];
        TestBackend.waitFor(() -> (chat[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // The chat is keyed by the other account's phone number, while its id goes in likeid.
        assertEquals("13909020002", chat[0].getStringExtra("userId"));
        assertEquals(other, chat[0].getStringExtra("likeid"));

        final Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The share action is retried inside waitFor until the chooser it starts wraps a share
        // intent, in EXTRA_INTENT, whose subject is the expected text.
        TestBackend.waitFor(() -> {
            toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            return "巴巴：来认识我吧".equals(share.getStringExtra(Intent.EXTRA_SUBJECT));
        });
        toolbar.getMenu().performIdentifierAction(R.id.menu_jubao, 0);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Report type "1" together with objectid names the reported user.
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(other, report.getStringExtra("objectid"));
        c.pause().stop().destroy();
    }

    /**
     * Checks that an account opened without a uid is shown as its own profile, and that a non-VIP
     * account is refused a sixth chat partner in a day.
     */
    @Test
    public void ownProfileEditsAndChatsAreLimitedForNonVipUsers() throws Exception {
        final String[] others = new String[6];
        for (int i = 0; i < others.length; i++) {
            // Six other accounts: five are used up through the API, the sixth is tried through the
            // screen.
            others[i] = TestBackend.signIn("1390902011" + i, "路人" + i, "女");
        }
        final String me = TestBackend.signIn("13909020100", "小刚", "男");
        // Built with no extras, the activity shows the signed-in user, so the action becomes an
        // edit button and the bottom bar is hidden.
        ActivityController<PersoninfoActivity> own = Robolectric.buildActivity(PersoninfoActivity.class).setup();
        assertEquals("编辑资料", text(own.get().getWindow().getDecorView(), R.id.attention_tv));
        assertEquals(View.GONE, own.get().findViewById(R.id.bottom_rl).getVisibility());
        tap(own.get(), R.id.attention_tv);
        assertEquals(EditPersonInfoActivity.class.getName(), shadowOf(own.get()).getNextStartedActivity().getComponent().getClassName());
        own.pause().stop().destroy();

        // Chats with five distinct partners, others[1] to others[4] and others[5], all succeed and
        // fill the daily count.
        for (int i = 1; i < 6; i++) {
            final String other = others[i];
            assertEquals("", TestBackend.call(api -> api.getChatNum(me, other)).get("error"));
        }
        ActivityController<PersoninfoActivity> c = profile(others[0], "路人0");
        tap(c.get(), R.id.message_linear);
        // The sixth partner is refused with a toast and no chat activity is started.
        TestBackend.waitFor(() -> "今日聊天人数已达上限，开通会员可无限畅聊".equals(toast()));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // A partner already counted today is still accepted after the limit is reached.
        assertEquals("", TestBackend.call(api -> api.getChatNum(me, others[3])).get("error"));
        c.pause().stop().destroy();
    }

    /**
     * Checks the follows list in its orders, row clicks and unfollowing, then the fans list.
     */
    @Test
    public void followsAndFansAreListedInFourOrdersAndOpenThePerson() throws Exception {
        final String qiang = TestBackend.signIn("13909060002", "阿强", "男");
        final String mei = TestBackend.signIn("13909060003", "阿美", "女");
        final String hao = TestBackend.signIn("13909060004", "阿豪", "男");
        final String me = TestBackend.signIn("13909060001", "小明", "男");
        // The viewer follows all three; only two follow back, and the gift on the next lines
        // raises one account above the others.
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
        // Sort menu positions 1, 3 and 2 each reorder the same three rows; position 1 is labelled
        // as highest level.
        sort(follows, 1);
        assertEquals("等级最高", text(follows.getWindow().getDecorView(), R.id.select_tv));
        rows(follows, "阿强", "阿豪", "阿美");
        sort(follows, 3);
        rows(follows, "阿美", "阿豪", "阿强");
        sort(follows, 2);
        rows(follows, "阿豪", "阿强", "阿美");
        // After the last sort, row 1 is the account that follows back and received the gift.
        row(follows, 1).findViewById(R.id.head_img).performClick();
        Intent person = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersoninfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(1, person.getIntExtra("from", 0));
        assertEquals(qiang, person.getStringExtra("uid"));
        // Unfollowing from row 0 removes that row once the success toast appears.
        row(follows, 0).findViewById(R.id.canale_tv).performClick();
        TestBackend.waitFor(() -> "取消关注成功！".equals(toast()));
        rows(follows, "阿强", "阿美");
        c.pause().stop().destroy();

        ActivityController<MyFansActivity> f = Robolectric.buildActivity(MyFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFansActivity.class).putExtra("numb", "2")).setup();
        MyFansActivity fans = f.get();
        assertEquals("2位粉丝", text(fans.getWindow().getDecorView(), R.id.numb_tv));
        rows(fans, "阿美", "阿强");
        // Fans rows hide the cancel button that follows rows show.
        assertEquals(View.GONE, row(fans, 0).findViewById(R.id.canale_tv).getVisibility());
        sort(fans, 2);
        rows(fans, "阿强", "阿美");
        row(fans, 1).findViewById(R.id.head_img).performClick();
        assertEquals(mei, shadowOf(fans).getNextStartedActivity().getStringExtra("uid"));
        f.pause().stop().destroy();
    }

    /**
     * Checks paging after a network failure on both lists, an empty refresh, and a refresh for an
     * unknown account.
     */
    @Test
    public void followsAndFansAskAgainForAPageThatFailedAndShowWhatTheServerAnswers() throws Exception {
        final String me = TestBackend.signIn("13909080000", "小明", "男");
        final String[] others = new String[11];
        for (int i = 0; i < others.length; i++) {
            // Eleven mutual follows give one full page of 10 rows plus an 11th for the second
            // page.
            final String other = others[i] = TestBackend.signIn("139090800" + (10 + i), "路人" + i, "女");
            TestBackend.call(api -> api.addLike(me, other));
            TestBackend.call(api -> api.addLike(other, me));
        }
        // Signing in again makes this account the current one, after the loop signed others in.
        TestBackend.signIn("13909080000", "小明", "男");
        ActivityController<MyAttentionActivity> c = Robolectric.buildActivity(MyAttentionActivity.class).setup();
        secondPageAfterAFailure(c.get());
        c.pause().stop().destroy();
        ActivityController<MyFansActivity> f = Robolectric.buildActivity(MyFansActivity.class).setup();
        secondPageAfterAFailure(f.get());
        // all follows end both ways (no fans left to lift these users in other lists): the
        // refresh of a new order leaves no rows
        for (final String other : others) {
            TestBackend.call(api -> api.addLike(other, me));
            TestBackend.call(api -> api.addLike(me, other));
        }
        // Re-sorting refreshes the fans list, and rows() with no names expects it to be empty.
        sort(f.get(), 1);
        rows(f.get());
        f.pause().stop().destroy();

        // an account the server no longer knows: the refresh ends with the server's words
        CommonSettingProvider.setUserId(RuntimeEnvironment.getApplication(), "999999");
        c = Robolectric.buildActivity(MyAttentionActivity.class).setup();
        // The refresh runs after a delay, so the looper is advanced before the toast is awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> "用户不存在".equals(toast()));
        XRecyclerView list = (XRecyclerView) c.get().findViewById(R.id.recyclerview);
        // The refresh header must be back in its done state even though the server returned an
        // error.
        assertEquals(ArrowRefreshHeader.STATE_DONE, list.getDefaultRefreshHeaderView().getState());
        c.pause().stop().destroy();
    }

    /** The first 10 rows, a load-more while the network is down, then a load-more that brings the 11th. */
    private static void secondPageAfterAFailure(Activity screen) throws Exception {
        final XRecyclerView list = (XRecyclerView) screen.findViewById(R.id.recyclerview);
        final View loading = list.getDefaultFootView().getChildAt(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 12 items means 10 rows plus the XRecyclerView refresh header and load-more footer.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // These proxy settings make the next load-more fail, which is the network-down step the
        // method comment names.
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        loadMore(list);
        // The footer's loading view is hidden once the failed request has finished.
        TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);
        TestBackend.start();
        loadMore(list);
        // The retry must append the 11th row, giving 13 items with header and footer.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /**
     * Scrolls to the last item, then reports an idle scroll state directly, which makes
     * XRecyclerView start a load-more; the looper is then idled so the request and its result run.
     */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Checks that the contribution list ranks givers by what they paid and that a row opens that
     * person.
     */
    @Test
    public void contributorsAreRankedByWhatTheyGaveAndOpenThePerson() throws Exception {
        final String star = TestBackend.signIn("13909070001", "明星", "女");
        String[] givers = new String[4];
        String[] gifts = {"5", "4", "3", "1"};
        String[] pays = {"100", "20", "10", "5"};
        // Four givers are each recharged with 100 before giving, and each pays a different amount.
        for (int i = 0; i < 4; i++) {
            givers[i] = TestBackend.signIn("1390907001" + i, "粉丝" + i, "男");
            TestBackend.recharge(givers[i], "100");
        }
        // Gifts are sent in reverse order, so the ranking cannot come from the order in which
        // gifts were given.
        for (int i = 3; i >= 0; i--) {
            giveGift(givers[i], star, gifts[i], pays[i]);
        }
        // A bystander account views the profile, so neither the star nor a giver is the viewer.
        TestBackend.signIn("13909070009", "路人", "男");

        ActivityController<PersoninfoActivity> pc = profile(star, "明星");
        final View info = details(pc.get());
        // The details tab shows three children in this block for the four givers.
        TestBackend.waitFor(() -> ((LinearLayout) info.findViewById(R.id.img_linear)).getChildCount() == 3);
        tap(info, R.id.gongxian_linear);
        // The intent the tap started is passed to buildActivity, so the contribution screen gets
        // its extras.
        ActivityController<ContributionActivity> c = Robolectric.buildActivity(ContributionActivity.class,
                shadowOf(pc.get()).getNextStartedActivity()).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.contribution_list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 4);
        // The top payer is level 2 and the rest level 1; the rank number is the position plus one.
        String[] levels = {"LV.2", "LV.1", "LV.1", "LV.1"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), text(row, R.id.numb_tv));
            assertEquals("粉丝" + i, text(row, R.id.name_tv));
            assertEquals(levels[i], text(row, R.id.level_tv));
        }
        list.getAdapter().getView(1, null, list).performClick();
        Intent person = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(givers[1], person.getStringExtra("uid"));
        c.pause().stop().destroy();
        pc.pause().stop().destroy();
    }

    /**
     * Checks that pulling the profile's feed tab clears the old rows at once and refills them when
     * the server answers.
     */
    @Test
    public void feedTabPulledToRefreshDropsItsOldRowsWhileTheServerAnswers() throws Exception {
        final String author = TestBackend.signIn("13909020201", "作者", "女");
        TestBackend.call(api -> api.publishImages(author, "1", "第一篇", "a.jpg", "", "", ""));
        TestBackend.signIn("13909020202", "读者", "男");
        ActivityController<PersoninfoActivity> c = profile(author, "作者");
        ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>.
        final ViewGroup feed = (ViewGroup) c.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.mRecyclerView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> feedRows(feed).size() == 1);
        // the server is slow: the old row goes at once, not once the new page is there
        synchronized (TestBackend.start().data) {
            DiscoverTest.pull((XRecyclerView) feed);
            // 1100 ms covers the refresh delay, so the pull has already cleared the list.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            assertEquals(0, feedRows(feed).size());
        }
        TestBackend.waitFor(() -> feedRows(feed).size() == 1);
        // The post row opens the media viewer.
        feedRows(feed).get(0).performClick();
        assertEquals(MoreVideoShowActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** The rows of the profile's 动态 tab. */
    private static List<View> feedRows(ViewGroup feed) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i).findViewById(R.id.content_tv_second) != null) {
                rows.add(feed.getChildAt(i));
            }
        }
        return rows;
    }

    /** Opens a user's profile as a list row does and waits for the name. */
    private static ActivityController<PersoninfoActivity> profile(String uid, final String nickname) throws Exception {
        // from=1 plus a uid is what a list row passes, which makes the screen show that other
        // user.
        ActivityController<PersoninfoActivity> c = Robolectric.buildActivity(PersoninfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersoninfoActivity.class).putExtra("from", 1).putExtra("uid", uid)).setup();
        final CollapsingToolbarLayout title = (CollapsingToolbarLayout) c.get().findViewById(R.id.collapsingToolbar);
        // The title is concatenated with an empty string so that a null title reads as text
        // instead of throwing.
        TestBackend.waitFor(() -> nickname.equals(title.getTitle() + ""));
        return c;
    }

    /** The profile's first tab, 资料. */
    static View details(PersoninfoActivity a) {
        // Position 0 of the ViewPager is found through its FragmentPagerAdapter tag; it is null
        // until the pager has created that fragment.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
    }

    /**
     * Sends a gift through the app's own Api client and blocks until the server replies with an
     * empty error field.
     */
    static void giveGift(String giver, String getter, String giftid, String pay) throws Exception {
        // The callback stores the result or the exception in this slot for the waitFor below.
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
        // An HttpException or a reply with a non-empty error never matches, so a failed gift
        // leaves this wait unsatisfied.
        TestBackend.waitFor(() -> reply[0] instanceof String && ((String) reply[0]).contains("\"error\":\"\""));
    }

    /** Picks an order in the sort menu. */
    private static void sort(Activity screen, int order) {
        // Tapping the top bar opens the sort popup, and its list is taken from the latest popup
        // window.
        tap(screen, R.id.top_linear);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview);
        // The order index is passed as both position and id, with no row view.
        menu.performItemClick(null, order, order);
    }

    /** Lets the delayed refresh and the backend answer until the rows show these names. */
    private static void rows(Activity screen, String... expected) throws Exception {
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        final List<String> names = new ArrayList<>();
        // The list refreshes after a delay, so the looper is idled before polling.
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
            // When the wait fails, the assertion is repeated on the last names seen, so the
            // failure shows the difference.
            assertEquals(Arrays.asList(expected), names);
        }
    }

    /**
     * Returns the i-th child that has a name_tv; the post-decrement counts only such rows, so
     * header and footer do not shift the index.
     */
    private static View row(Activity screen, int i) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        for (int n = 0; n < list.getChildCount(); n++) {
            if (list.getChildAt(n).findViewById(R.id.name_tv) != null && i-- == 0) {
                return list.getChildAt(n);
            }
        }
        // Thrown when the list shows fewer named rows than requested.
        throw new AssertionError("no row");
    }
}
