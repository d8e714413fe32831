package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.fragments.NoticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;
import backend.Records;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void noticesListTheUsersInteractionAndSystemNoticesPagedAndOpenWhatTheyTellOf() throws Exception {
        String other = TestBackend.signIn("13910500002", "小陈", "男");
        String uid = TestBackend.signIn("13910500001", "小林", "女");
        // 其他区域写下的通知: 订单、评论 (互动), 系统通知; 别人的通知不出现
        Backend b = TestBackend.start();
        for (int i = 1; i <= 20; i++) {
            JSONObject order = new JSONObject();
            order.put("listtype", "1");
            order.put("orderid", String.valueOf(100 + i));
            Records.notice(b, uid, "1", "订单" + i, order);
        }
        JSONObject post = new JSONObject();
        post.put("listtype", "3");
        post.put("videoid", "7");
        post.put("resourcesurl", "http://images.example/v7.mp4");
        post.put("coverimgurl", "http://images.example/v7.png");
        Records.notice(b, uid, "1", "小陈评论了你的动态", post);
        JSONObject page = new JSONObject();
        page.put("pageurl", "http://app.example/index.php/Article/help");
        Records.notice(b, uid, "0", "系统维护通知", page);
        Records.notice(b, other, "0", "别人的通知", page);

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final RecyclerView interaction = list(activity, 0);
        final RecyclerView system = list(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitFor(() -> rows(interaction) == 10 && rows(system) == 1);
        assertEquals("小陈评论了你的动态", text(row(interaction, 0), R.id.title_tv));
        assertEquals("订单20", text(row(interaction, 1), R.id.title_tv));
        assertEquals("系统维护通知", text(row(system, 0), R.id.title_tv));

        row(interaction, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreVideoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("videoid"));
        assertEquals("http://images.example/v7.mp4", next.getStringExtra("url"));
        row(interaction, 1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("120", next.getStringExtra("orderid"));
        row(system, 0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/index.php/Article/help", next.getStringExtra("url"));

        // 滚到底加载下一页, 每页 10 条, 直到没有更多
        for (final int expected : new int[]{20, 21}) {
            interaction.scrollToPosition(interaction.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            interaction.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestBackend.waitFor(() -> rows(interaction) == expected);
        }
        assertEquals("订单1", text(row(interaction, 20), R.id.title_tv));
    }

    private static RecyclerView list(NoticeActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment && f.getArguments().getInt("type") == type) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no notice tab " + type);
    }

    /** The notice rows: the list's own refresh header and load-more footer are not counted. */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    /** Notice row i as the list binds it (after the refresh header). */
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i + 1));
        adapter.bindViewHolder(holder, i + 1);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
