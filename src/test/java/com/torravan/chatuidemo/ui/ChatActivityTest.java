/*
 * Drives ChatActivity under Robolectric against the test backend, with two users signed in. Each
 * test works as one user, closes the chat, then signs in as the other and checks what arrived:
 * text messages and their unread count in one test, gifts paid from the balance in the other. The
 * helpers open a chat the way the profile screen does and read rows, view texts and the app's
 * custom toast.
 */
package com.torravan.chatuidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.activitys.ChatGiftReceiveActivity;
import com.torravan.chatuidemo.cache.UserCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sentTextShowsInTheChatAndArrivesUnreadUntilTheOtherUserOpensIt() throws Exception {
        // signIn also makes each user the current one, so signing in ann last makes her the sender
        // and bob the peer.
        String bob = TestBackend.signIn("13910200002", "阿杰", "男");
        String ann = TestBackend.signIn("13910200001", "小雨", "女");
        ActivityController<ChatActivity> chat = open("13910200002", bob, "阿杰", 0);
        type(chat.get(), "周末一起爬山吗");
        // A message of only spaces is refused with a toast and adds no row, so the list still
        // holds one row below.
        type(chat.get(), "   ");
        assertEquals("请输入消息内容！", toast());
        ListView list = (ListView) chat.get().findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        // right_rl marks a row the current user sent; the receiving side shows the same text in
        // left_rl.
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_rl).getVisibility());
        assertEquals("周末一起爬山吗", text(row, R.id.right_tv));
        assertEquals("阿杰", text(chat.get().getWindow().getDecorView(), R.id.title_tv));
        chat.pause().stop().destroy();

        TestBackend.signIn("13910200002", "阿杰", "男");
        // The message counts as unread for bob before he opens the chat.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("13910200001").getUnreadMsgCount());
        // A null nickname skips caching the peer, yet the title must still read 小雨.
        chat = open("13910200001", ann, null, 0);
        list = (ListView) chat.get().findViewById(R.id.chat_list);
        row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_rl).getVisibility());
        assertEquals("周末一起爬山吗", text(row, R.id.left_tv));
        assertEquals("小雨", text(chat.get().getWindow().getDecorView(), R.id.title_tv));
        // Opening the conversation brings the total unread count back to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        chat.pause().stop().destroy();
    }

    @Test
    public void giftPanelSendsGiftsFromTheBalanceAndTheOtherUserSeesThemWithCounts() throws Exception {
        String bob = TestBackend.signIn("13910200004", "阿伟", "男");
        String ann = TestBackend.signIn("13910200003", "小美", "女");
        TestBackend.recharge(ann, "12");
        // 个人主页的红包按钮: show=1, 礼物面板直接弹出
        ActivityController<ChatActivity> chat = open("13910200004", bob, "阿伟", 1);
        final PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        final GridView grid = (GridView) panel.getContentView().findViewById(R.id.gift_grid);
        // The gift grid fills from a backend reply, so the main looper runs until all five gifts
        // are there.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 5);
        View send = panel.getContentView().findViewById(R.id.send_gift_tv);
        send.performClick();
        // Sending with no gift selected only shows a toast.
        assertEquals("请选择礼物！", toast());

        String[] gifts = {"爱心", "玫瑰", "玫瑰"};
        // Grid positions of the gifts named above. From a balance of 12, the expected texts imply
        // 10 for 爱心 (12 → 2.00) and 1 for each 玫瑰 (2.00 → 1.00 → 0.00).
        int[] cells = {2, 0, 0};
        String[] balances = {"余额：2.00", "余额：1.00", "余额：0.00"};
        for (int i = 0; i < gifts.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(cells[i], null, grid), cells[i], 0);
            send.performClick();
            final String balance = balances[i];
            TestBackend.waitFor(() -> balance.equals(text(panel.getContentView(), R.id.balance_tv)));
            assertEquals("已送出" + gifts[i], toast());
        }
        send.performClick();
        // At a balance of 0.00 one more 玫瑰 is refused; the toast comes after the backend answers,
        // hence waitFor.
        TestBackend.waitFor(() -> "余额不足，请先充值".equals(toast()));

        panel.dismiss();
        // The gift button shows the same popup instance again.
        chat.get().findViewById(R.id.gift_tv).performClick();
        assertTrue(panel.isShowing());
        chat.pause().stop().destroy();

        TestBackend.signIn("13910200004", "阿伟", "男");
        chat = open("13910200003", ann, "小美", 0);
        chat.get().findViewById(R.id.gift_receive_tv).performClick();
        // The received-gifts screen gets the sender's id as giveuserid.
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ann, next.getStringExtra("giveuserid"));
        ChatGiftReceiveActivity received = Robolectric.buildActivity(ChatGiftReceiveActivity.class, next).setup().get();
        final ListView list = (ListView) received.findViewById(R.id.gift_list);
        // Gifts are grouped by kind: one row for 爱心 with count 1 and one for 玫瑰 with count 2.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("爱心", text(row(list, 0), R.id.name_tv));
        assertEquals("收到的礼物数量：1", text(row(list, 0), R.id.numb_tv));
        assertEquals("玫瑰", text(row(list, 1), R.id.name_tv));
        assertEquals("收到的礼物数量：2", text(row(list, 1), R.id.numb_tv));
        chat.pause().stop().destroy();
    }

    /** Opens the chat as PersoninfoActivity does: the peer cached, then userId, likeid and show. */
    private static ActivityController<ChatActivity> open(String peerPhone, String peerId, String peerNick, int show) {
        // With no nickname the peer is not cached, so the screen has to find its title another
        // way.
        if (peerNick != null) {
            UserCacheManager.save(peerPhone, peerNick, "", peerId);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", peerPhone);
        intent.putExtra("likeid", peerId);
        if (show == 1) {
            intent.putExtra("show", 1);
        }
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Runs the work that setup posted to the main looper before the test reads any views.
        shadowOf(chat.get().getMainLooper()).idle();
        return chat;
    }

    private static void type(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.send_content_edit)).setText(message);
        chat.findViewById(R.id.send_tv).performClick();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter each time, without a convertView.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the app's custom toast (ToastUtils). */
    static String toast() {
        // Null when no toast has been shown; otherwise reads the tvMsg text of the custom toast
        // view.
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView(), R.id.tvMsg);
    }
}
