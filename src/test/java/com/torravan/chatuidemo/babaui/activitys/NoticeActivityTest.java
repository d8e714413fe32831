/*
 * Robolectric tests for the notice screen, whose two NoticeFragment tabs (type 0 interaction, type
 * 1 system) each hold an XRecyclerView filled from the test backend. The first test creates
 * thirteen interaction notices through backend calls made by another user. It checks the first
 * page of ten, what each row opens, that a failed load-more adds nothing, and that the next load
 * brings the remaining three. The second test checks a pull-to-refresh that fails offline and a
 * later pull that succeeds. Helpers find a tab's list, trigger load-more, and bind rows by
 * position, skipping the header at adapter position 0.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.DiscoverTest;
import com.torravan.chatuidemo.babaui.fragments.NoticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void noticesListTheUsersInteractionAndSystemNoticesPagedAndOpenWhatTheyTellOf() throws Exception {
        // The commenting user signs in first; the lessor is created last, and the notice screen
        // then shows the lessor's notices.
        String other = TestBackend.signIn("13910500002", "小陈", "男");
        String uid = BookingTest.lessor("13910500001", "小林");
        // 互动通知由别人的操作产生: 评论小林的动态 (11 条), 送礼物, 预约并支付定金
        TestBackend.call(api -> api.publishImages(uid, "1", "小林的动态", "n.jpg", "", "", ""));
        // The newest post's videoinfo supplies the id the comments target and the cover URL the
        // comment row later passes on.
        Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) ((List<?>) TestBackend.call(api -> api.getMyVideoList(uid, "0"))
                .get("videolist")).get(0)).get("videoinfo");
        String videoid = post.get("id") + "";
        // Eleven comments plus one gift and one paid deposit make thirteen interaction notices,
        // three more than a page of ten.
        for (int i = 1; i <= 11; i++) {
            String content = "评论" + i;
            TestBackend.call(api -> api.SendCommentVideo(other, videoid, content, ""));
        }
        TestBackend.recharge(other, "100");
        PersoninfoActivityTest.giveGift(other, uid, "3", "10");
        String group = BookingTest.group(uid);
        String orderid = TestBackend.call(api -> api.createOrder(other, uid, group, "1",
                "2030年1月1日 09:00-10:00", "2", "国贸商城", "116.46", "39.91")).get("orderid") + "";
        TestBackend.call(api -> api.banancePay(other, orderid, "1", ""));
        // 系统通知是后台工作人员发给所有人的 (data.json), 新用户也看得到

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final RecyclerView interaction = list(activity, 0);
        final RecyclerView system = list(activity, 1);
        // Idling the main looper lets the fragments' posted work run before the row counts are
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitFor(() -> rows(interaction) == 10 && rows(system) == 2);
        // Rows are newest first: the deposit payment, then the gift, then the latest comment.
        assertEquals("小陈支付了定金¥11.00，等待对方接单", text(row(interaction, 0), R.id.title_tv));
        assertEquals("小陈送给你爱心", text(row(interaction, 1), R.id.title_tv));
        assertEquals("小陈评论了你的动态", text(row(interaction, 2), R.id.title_tv));
        assertEquals("免责声明已更新", text(row(system, 0), R.id.title_tv));
        assertEquals("欢迎来到巴巴，先看看使用帮助", text(row(system, 1), R.id.title_tv));

        // Each row kind opens a different screen: the order row passes the order id, the gift row
        // opens MyVideosActivity with from=1, the comment row passes the video id and cover, and a
        // system row opens a web page with its URL.
        row(interaction, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderid, next.getStringExtra("orderid"));
        row(interaction, 1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", 0));
        row(interaction, 2).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreVideoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(videoid, next.getStringExtra("videoid"));
        assertEquals(post.get("coverimgurl"), next.getStringExtra("coverimgurl"));
        row(system, 0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/index.php/Article/statement", next.getStringExtra("url"));

        // 断网时滚到底: 这一页没拿到, 加载收起, 下次还要这一页
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            loadMore(interaction);
            // The wait ends when the footer shows no text, meaning loading stopped without adding
            // rows; the finally block runs TestBackend.start() even if this wait fails.
            TestBackend.waitFor(() -> DiscoverTest.texts(((XRecyclerView) interaction).getDefaultFootView()).isEmpty());
        } finally {
            TestBackend.start();
        }
        // 滚到底加载下一页 (每页 10 条): 余下的 3 条评论
        loadMore(interaction);
        TestBackend.waitFor(() -> rows(interaction) == 13);
        assertEquals("小陈评论了你的动态", text(row(interaction, 12), R.id.title_tv));
    }

    @Test
    public void aNoticeListPulledOfflineLetsItsOldRowsGoStopsSpinningAndReloadsOnTheNextPull() throws Exception {
        TestBackend.signIn("13910500003", "小周", "女");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final XRecyclerView system = (XRecyclerView) list(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The system list is loaded once before going offline so there are old rows to lose.
        TestBackend.waitFor(() -> DiscoverTest.texts(system).contains("免责声明已更新"));
        // 断网时下拉: 旧通知随列表清空, 请求失败后刷新头收起
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            DiscoverTest.pull(system);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Waits until the refresh header leaves STATE_REFRESHING, which shows the failed
            // request has ended the spinner.
            TestBackend.waitFor(() -> system.getDefaultRefreshHeaderView().getState() != ArrowRefreshHeader.STATE_REFRESHING);
            assertFalse(DiscoverTest.texts(system).contains("免责声明已更新"));
        } finally {
            TestBackend.start();
        }
        // Back online, a new pull reloads the system notices.
        DiscoverTest.pull(system);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitFor(() -> DiscoverTest.texts(system).contains("免责声明已更新"));
    }

    /**
     * Finds the NoticeFragment whose type argument matches and returns its recycler view; fails
     * the test when no such tab is attached.
     */
    private static RecyclerView list(NoticeActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment && f.getArguments().getInt("type") == type) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no notice tab " + type);
    }

    /** Scrolls to the list's end, where it asks for the next page. */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list loads its next page when scrolling goes idle at its end, so the idle state is
        // reported directly once the scroll has been laid out.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The notice rows: the list's own refresh header and load-more footer are not counted. */
    private static int rows(RecyclerView list) {
        // For example, with ten notices the adapter reports twelve items.
        return list.getAdapter().getItemCount() - 2;
    }

    /** Notice row i as the list binds it (after the refresh header). */
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for adapter position i + 1, so row(list, 0) is the
        // first notice rather than the header; performClick on the returned view reaches the
        // listener bound to it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i + 1));
        adapter.bindViewHolder(holder, i + 1);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
