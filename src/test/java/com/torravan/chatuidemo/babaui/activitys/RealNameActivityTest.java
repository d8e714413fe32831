package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.EditPersonInfoActivityTest.upload;
import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    @Test
    public void nameNumberAndTwoPhotosAreSubmittedAndTheMeTabShowsThePendingState() throws Exception {
        final String me = TestBackend.signIn("13909050001", "小明", "男");
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            main.get().findViewById(R.id.tab_me).performClick();
            final View page = main.get().getSupportFragmentManager().findFragmentByTag("4").getView();
            TestBackend.waitFor(() -> "小明".equals(text(page, R.id.nickname_tv)));
            page.findViewById(R.id.real_name_linear).performClick();
            ActivityController<RealNameActivity> rc = Robolectric.buildActivity(RealNameActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup();
            RealNameActivity realName = rc.get();
            realName.findViewById(R.id.next_btn).performClick();
            assertEquals("请输入真实姓名！", toast());
            ((EditText) realName.findViewById(R.id.real_name_et)).setText("王小明");
            realName.findViewById(R.id.next_btn).performClick();
            assertEquals("请输入卡号！", toast());
            ((EditText) realName.findViewById(R.id.card_et)).setText("110101199501011234");
            realName.findViewById(R.id.next_btn).performClick();
            Intent next = shadowOf(realName).getNextStartedActivity();
            assertEquals("王小明", next.getStringExtra("realName"));
            assertEquals("110101199501011234", next.getStringExtra("cardNum"));
            assertTrue(realName.isFinishing());
            rc.pause().stop().destroy();

            ActivityController<IdentityActivity> ic = Robolectric.buildActivity(IdentityActivity.class, next).setup();
            final IdentityActivity identity = ic.get();
            identity.findViewById(R.id.submit_btn).performClick();
            assertEquals("请选择手持自拍", toast());
            upload(identity, R.id.select_img);
            assertEquals(View.VISIBLE, identity.findViewById(R.id.show_img).getVisibility());
            identity.findViewById(R.id.submit_btn).performClick();
            assertEquals("请选择身份证正面照", toast());
            upload(identity, R.id.select_img_second);
            identity.findViewById(R.id.submit_btn).performClick();
            TestBackend.waitFor(identity::isFinishing);
            assertEquals("提交成功！", toast());
            assertEquals("2", userinfo(me).get("authentication"));
            assertEquals("已提交过认证", TestBackend.call(api -> api.personalAuthenication(me, "王小明",
                    "110101199501011234", "a.jpg", "b.jpg")).get("error"));
            ic.pause().stop().destroy();

            main.pause().resume();
            TestBackend.waitFor(() -> {
                page.findViewById(R.id.real_name_linear).performClick();
                return "审核中".equals(toast());
            });
            shadowOf(main.get()).clearNextStartedActivities();
            page.findViewById(R.id.real_name_linear).performClick();
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        } finally {
            main.pause().stop().destroy();
        }
    }
}
