/*
 * Checks the customer-service chat screen against TestBackend. An empty message is refused, and a
 * sent message appears together with a staff reply that quotes it. The thread is stored per user:
 * a second screen reloads the same two rows, while another user's list is empty.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    /**
     * Rows alternate sides: the user's message shows in the right_rel half, and the staff reply
     * shows in the left_rl half and contains the question.
     */
    @Test
    public void aMessageToCustomerServiceJoinsTheThreadWithTheStaffReply() throws Exception {
        TestBackend.signIn("13910400001", "小周", "男");
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.chat_list);
        EditText input = (EditText) activity.findViewById(R.id.send_content_edit);
        activity.findViewById(R.id.send_tv).performClick();
        assertEquals("请输入评论内容！", text(ShadowToast.getLatestToast().getView(), R.id.tvMsg));

        input.setText("提现多久到账？");
        activity.findViewById(R.id.send_tv).performClick();
        // the thread's first load may answer after the message: wait for the send's own reply too
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2 && input.getText().length() == 0);
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.right_rel).getVisibility());
        assertEquals("提现多久到账？", text(mine, R.id.right_tv));
        View staff = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.left_rl).getVisibility());
        assertTrue(text(staff, R.id.left_tv).contains("提现多久到账？"));

        // 再次进入: 留言记录仍在, 只属于这个用户
        CustomerActivity again = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        final ListView thread = (ListView) again.findViewById(R.id.chat_list);
        TestBackend.waitFor(() -> thread.getAdapter().getCount() == 2);
        // A different user gets an empty chat list, and sending with an empty user id is answered
        // with the error 用户不存在.
        final String wu = TestBackend.signIn("13910400002", "小吴", "女");
        assertEquals(0, ((List<?>) TestBackend.call(api -> api.getChatList(wu)).get("list")).size());
        assertEquals("用户不存在", TestBackend.call(api -> api.sendMessages("", "你好")).get("error"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
