/*
 * Robolectric tests of the account flows: registering, logging in, resetting and changing the
 * password, logging out, logging in as someone else, and the settings pages. Each test starts the
 * backend or signs a user in through TestBackend, then drives screens by clicks. The private
 * next() follows the Intent each screen started and sets up the screen it names. Three markers of
 * the signed-in user are checked together: the saved user id in CommonSettingProvider, the userid
 * on DemoApplication, and EMClient's current user. Toast text is read from the toast's custom
 * tvMsg view.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerFromTheLoginScreenLandsOnTheMainScreenLoggedIn() throws Exception {
        // A freshly started backend, with no user signed in.
        TestBackend.start();
        BabaLoginActivity login = Robolectric.buildActivity(BabaLoginActivity.class).setup().get();
        login.findViewById(R.id.right_tv).performClick();
        BabaRegisterActivity register = (BabaRegisterActivity) next(login, BabaRegisterActivity.class);
        ((EditText) register.findViewById(R.id.phone_et)).setText("13900000601");
        ((EditText) register.findViewById(R.id.pass_et)).setText("secret1");
        // The phone and password typed here travel to PerfectInfoActivity as the "phone" and
        // "pass" extras, which the duplicate case below supplies directly.
        register.findViewById(R.id.next_btn).performClick();
        PerfectInfoActivity info = (PerfectInfoActivity) next(register, PerfectInfoActivity.class);

        pickAvatar(info);
        ((EditText) info.findViewById(R.id.nickname_et)).setText("小芳");
        info.findViewById(R.id.rb_FeMale).performClick();
        info.findViewById(R.id.tv_chusheng).performClick();
        // Confirming the date picker untouched gives its default, 1995-01-01.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_sure_tv).performClick();
        assertEquals("1995-01-01", ((TextView) info.findViewById(R.id.tv_chusheng)).getText().toString());
        info.findViewById(R.id.finish_btn).performClick();
        TestBackend.waitFor(info::isFinishing);

        assertEquals(BaBaMainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // All three sign-in markers must agree on the new account.
        String id = CommonSettingProvider.getUserId(info);
        assertEquals(id, DemoApplication.getInstance().userid);
        assertEquals("13900000601", EMClient.getInstance().getCurrentUser());
        Map<String, Object> user = (Map<String, Object>) TestBackend.call(api -> api.login("13900000601", "secret1")).get("userinfo");
        assertEquals(id, user.get("id"));
        assertEquals("小芳", user.get("nickname"));
        assertEquals("女", user.get("gender"));
        // The picked avatar was uploaded and replaced by an uploaded picture URL.
        assertTrue((user.get("avatar") + "").startsWith("http://images.example/Public/upload/"));

        // the same phone again is refused with the backend's error
        PerfectInfoActivity again = Robolectric.buildActivity(PerfectInfoActivity.class, new Intent()
                .putExtra("phone", "13900000601").putExtra("pass", "x")).setup().get();
        pickAvatar(again);
        ((EditText) again.findViewById(R.id.nickname_et)).setText("又一个");
        again.findViewById(R.id.finish_btn).performClick();
        // The screen finishes even when the backend refuses, so the toast carries the outcome.
        TestBackend.waitFor(again::isFinishing);
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void loginWithPhoneAndPasswordAndTheMeTabShowsTheUser() throws Exception {
        TestBackend.signIn("13900000602", "阿明", "男");
        // Clearing the saved id leaves the app signed out, so the login screen stays.
        CommonSettingProvider.setUserId(RuntimeEnvironment.getApplication(), "");
        BabaLoginActivity login = Robolectric.buildActivity(BabaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13900000602");
        ((EditText) login.findViewById(R.id.pass_et)).setText("wrong");
        // the password goes over https, answered by the stand-in through its https side
        assertTrue(Api.LOGIN_USER.startsWith("https://"));
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password brings the backend's error toast, and the screen stays open.
        TestBackend.waitFor(() -> toast() != null && toast().equals("手机号或密码错误"));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.pass_et)).setText(TestBackend.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        TestBackend.waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(BaBaMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13900000602", EMClient.getInstance().getCurrentUser());

        // The main screen is built from the Intent the login started.
        ActivityController<BaBaMainActivity> controller = Robolectric.buildActivity(BaBaMainActivity.class, main).setup();
        try {
            controller.get().findViewById(R.id.tab_me).performClick();
            TestBackend.waitFor(() -> "阿明".equals(((TextView) controller.get().findViewById(R.id.nickname_tv)).getText().toString()));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void resetTheForgottenPasswordWithTheSmsCode() throws Exception {
        Backend backend = TestBackend.start();
        TestBackend.signIn("13900000603", "阿强", "男");
        BabaLoginActivity login = Robolectric.buildActivity(BabaLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_tv).performClick();
        ResetActivity reset = (ResetActivity) next(login, ResetActivity.class);
        ((EditText) reset.findViewById(R.id.phone_et)).setText("13900000603");
        reset.findViewById(R.id.send_tv).performClick();
        TestBackend.waitFor(() -> !backend.data.select("sms", "mobile", "13900000603").isEmpty());
        List<?> sms = backend.data.select("sms", "mobile", "13900000603");
        // The last sms row for the number holds the newest code.
        String code = ((com.alibaba.fastjson.JSONObject) sms.get(sms.size() - 1)).getString("code");

        ((EditText) reset.findViewById(R.id.new_pass_et)).setText("newpass");
        ((EditText) reset.findViewById(R.id.code_et)).setText(code.equals("1234") ? "4321" : "1234");
        reset.findViewById(R.id.sure_btn).performClick();
        assertEquals("您输入验证码错误", toast());
        // the code holds only for the number it was sent to
        ((EditText) reset.findViewById(R.id.phone_et)).setText("13900000604");
        ((EditText) reset.findViewById(R.id.code_et)).setText(code);
        // Clearing the toast keeps the earlier identical toast from passing this assertion.
        ShadowToast.reset();
        reset.findViewById(R.id.sure_btn).performClick();
        assertEquals("您输入验证码错误", toast());

        ((EditText) reset.findViewById(R.id.phone_et)).setText("13900000603");
        reset.findViewById(R.id.sure_btn).performClick();
        TestBackend.waitFor(reset::isFinishing);
        assertEquals(BabaLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // After the reset, the old password is refused and the new one is accepted, shown by an
        // empty error.
        assertEquals("手机号或密码错误", TestBackend.call(api -> api.login("13900000603", TestBackend.PASSWORD)).get("error"));
        assertEquals("", TestBackend.call(api -> api.login("13900000603", "newpass")).get("error"));
    }

    @Test
    public void changePasswordFromSettingsThenLogOut() throws Exception {
        TestBackend.signIn("13900000604", "阿华", "女");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.account_linear).performClick();
        ChangePassActivity change = (ChangePassActivity) next(setting, ChangePassActivity.class);
        ((EditText) change.findViewById(R.id.old_pass_et)).setText("nottheold");
        ((EditText) change.findViewById(R.id.new_pass_et)).setText("changed");
        change.findViewById(R.id.right_img).performClick();
        // A wrong old password is reported by the backend asynchronously, and the screen stays
        // open.
        TestBackend.waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.old_pass_et)).setText(TestBackend.PASSWORD);
        change.findViewById(R.id.right_img).performClick();
        TestBackend.waitFor(change::isFinishing);
        // A successful change sends the user back to login and clears the saved user id.
        assertEquals(BabaLoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonSettingProvider.getUserId(change));
        assertEquals("", TestBackend.call(api -> api.login("13900000604", "changed")).get("error"));
    }

    @Test
    public void logOutFromSettingsLeavesNoUser() throws Exception {
        TestBackend.signIn("13900000605", "阿丽", "女");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        TestBackend.waitFor(setting::isFinishing);
        assertEquals(BabaLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears all three markers.
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", CommonSettingProvider.getUserId(setting));
        assertEquals("", DemoApplication.getInstance().userid);

        // the main screen (and its Me tab) no longer stays: it sends the user to the login screen
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            // Without a user, the main screen finishes during setup and starts the login screen.
            assertTrue(main.get().isFinishing());
            assertEquals(BabaLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void afterALogoutAndAnotherLoginTheMainScreenWorksForTheNewUser() throws Exception {
        String b = TestBackend.signIn("13900000607", "飞鱼", "男");
        // The user signed in last is the one the main screen first shows.
        String a = TestBackend.signIn("13900000608", "蓝海", "女");
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        try {
            main.get().findViewById(R.id.tab_me).performClick();
            TestBackend.waitFor(() -> "蓝海".equals(((TextView) main.get().findViewById(R.id.nickname_tv)).getText().toString()));
            main.get().findViewById(R.id.setting_img).performClick();
            // The main screen is paused and stopped, as when the settings screen covers it, before
            // settings is built.
            main.pause().stop();
            SettingActivity setting = (SettingActivity) next(main.get(), SettingActivity.class);
            setting.findViewById(R.id.btn_logout).performClick();
            TestBackend.waitFor(setting::isFinishing);
            BabaLoginActivity login = (BabaLoginActivity) next(setting, BabaLoginActivity.class);
            ((EditText) login.findViewById(R.id.phone_et)).setText("13900000607");
            ((EditText) login.findViewById(R.id.pass_et)).setText(TestBackend.PASSWORD);
            login.findViewById(R.id.login_btn).performClick();
            TestBackend.waitFor(login::isFinishing);

            // the singleTask main screen comes back to the front with the login's Intent, on 我
            main.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume();
            Map<String, Object> user = (Map<String, Object>) TestBackend.call(api -> api.getUserInfo(b, b)).get("userinfo");
            TestBackend.waitFor(() -> "飞鱼".equals(((TextView) main.get().findViewById(R.id.nickname_tv)).getText().toString()));
            assertEquals("巴巴号：" + user.get("uniqueid"), ((TextView) main.get().findViewById(R.id.meme_id_tv)).getText().toString());
            // Toggling chat settings must reach the new user only. The old user's chatset stays
            // "0", so the screen uses the fresh id.
            main.get().findViewById(R.id.chat_set_linear).performClick();
            TestBackend.waitFor(() -> "1".equals(chatset(b)));
            assertEquals("0", chatset(a));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void settingsPagesShowTheBackendsPagesAndClearCacheAnswers() throws Exception {
        TestBackend.signIn("13900000606", "阿雪", "女");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows and titles are parallel arrays, where index i of each belongs to the same page.
        int[] rows = {R.id.about_us_linear, R.id.shenming_linear, R.id.help_linear};
        String[] titles = {"关于我们", "免责声明", "帮助"};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            WebActivity page = (WebActivity) next(setting, WebActivity.class);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The "\A" delimiter makes Scanner return the whole stream as one token, which is the
            // page's HTML.
            String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains(titles[i]));
        }
        setting.findViewById(R.id.clear_linear).performClick();
        assertEquals("清理缓存成功！", toast());
    }

    /** Builds the activity that the screen started, with the Intent it started it with. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Fails if the screen started a different activity than expected. The built activity is
        // fully set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String chatset(String id) throws Exception {
        // Each user views their own info. Appending "" turns a missing chatset into "null".
        return ((Map<String, Object>) TestBackend.call(api -> api.getUserInfo(id, id)).get("userinfo")).get("chatset") + "";
    }

    private static String toast() {
        // null when no toast has been shown since the last reset.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    /** Taps the avatar, picks the gallery, and answers the system picker with a picture. */
    private static void pickAvatar(PerfectInfoActivity info) throws Exception {
        // External storage is marked mounted before the tap, so the gallery path can be taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_pic_source_source_from_gallery).performClick();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The picker is answered with RESULT_OK and a file Uri of a 60x60 JPEG.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
