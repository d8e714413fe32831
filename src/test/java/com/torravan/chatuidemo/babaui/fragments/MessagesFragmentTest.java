/*
 * A single test checks the Messages tab: a chat message seeded through the Hyphenate client shows
 * as a conversation row with its unread count. A second message, arriving while the process is
 * marked as cached, has to refresh that row and post a notification. Tapping the row opens
 * ChatActivity with the peer's phone and id, and the notice and online rows open their screens.
 * receive switches the client's login between the two phones so that each message is built as the
 * sender's and then delivered to the receiver.
 */
package com.torravan.chatuidemo.babaui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.activitys.CustomerActivity;
import com.torravan.chatuidemo.babaui.activitys.NoticeActivity;
import com.torravan.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    @Test
    public void messagesTabListsConversationsRefreshedAndNotifiedOnNewMessagesAndOpensItsScreens() throws Exception {
        String lin = TestBackend.signIn("13910300002", "林林", "女");
        TestBackend.signIn("13910300001", "阿凯", "男");
        // The first message arrives before the main screen exists, so the list starts with one
        // conversation.
        receive("13910300002", lin, "林林", "你好呀", "13910300001");
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<BaBaMainActivity> main =
                Robolectric.buildActivity(BaBaMainActivity.class, new Intent(app, BaBaMainActivity.class)).setup();
        try {
            main.get().findViewById(R.id.tab_message).performClick();
            // Idling runs the tab switch and the list load that it posts.
            shadowOf(main.get().getMainLooper()).idle();
            ListView list = (ListView) main.get().findViewById(R.id.container).findViewById(R.id.conversation_list);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("林林", text(row, R.id.name_tv));
            assertEquals("你好呀", text(row, R.id.content_tv));
            assertEquals("1", text(row, R.id.unread_tv));

            // 应用在后台时收到新消息: 列表刷新, 并发出通知
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    app.getApplicationInfo().processName, 1, null);
            // A cached importance makes the app look as if it were in the background, which the
            // test expects to lead to a notification.
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(process));
            receive("13910300002", lin, "林林", "在吗？", "13910300001");
            shadowOf(main.get().getMainLooper()).idle();
            // The row is rebuilt from the adapter to read the refreshed content and the unread
            // count, now 2.
            row = list.getAdapter().getView(0, null, list);
            assertEquals("在吗？", text(row, R.id.content_tv));
            assertEquals("2", text(row, R.id.unread_tv));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification text is "nickname: message".
            assertEquals("林林: 在吗？", shadowOf(notifications).getAllNotifications().get(0)
                    .extras.getCharSequence("android.text").toString());

            list.performItemClick(row, 0, 0);
            Intent chat = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            // userId is the peer's phone and likeid is its backend uid.
            assertEquals("13910300002", chat.getStringExtra("userId"));
            assertEquals(lin, chat.getStringExtra("likeid"));
            main.get().findViewById(R.id.notice_linear).performClick();
            assertEquals(NoticeActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            main.get().findViewById(R.id.online_linear).performClick();
            assertEquals(CustomerActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            main.pause().stop().destroy();
        }
    }

    /**
     * A message that the other user wrote on their own phone (ChatActivity's attributes) reaching
     * this device through the chat service while the receiver is logged in.
     */
    private static void receive(String fromPhone, String fromId, String nickname, String text, String toPhone) {
        // createTxtSendMessage runs while fromPhone is logged in, so the message is built as that
        // user's; the switch to toPhone happens before sendMessage.
        EMClient.getInstance().login(fromPhone, TestBackend.PASSWORD, null);
        EMMessage message = EMMessage.createTxtSendMessage(text, toPhone);
        // These attributes carry the sender's nickname, avatar and uid, which the conversation row
        // and the chat Intent read.
        message.setAttribute(ChatActivity.ATTR_NICKNAME, nickname);
        message.setAttribute(ChatActivity.ATTR_AVATAR, "");
        message.setAttribute(ChatActivity.ATTR_USERID, fromId);
        EMClient.getInstance().login(toPhone, TestBackend.PASSWORD, null);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
