/*
 * Exercises the profile editor and the screens it opens against TestBackend under Robolectric:
 * EditPersonInfoActivity, its picker activities, VoiceActivity with RecordingService, and
 * MasterActivity. Pickers are driven by pick, which taps a row, builds the started activity from
 * its intent, runs the test steps on it, and feeds its result code and intent back to the editor.
 * type wraps pick for screens that return typed text. After saving, the tests read the user record
 * back through userinfo and pictures to check what reached the backend. Photos come from real PNG
 * files and recordings from zero-filled files, written to storage marked as mounted.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.details;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.tap;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;
import com.torravan.chatuidemo.babaui.services.RecordingService;
import com.torravan.chatuidemo.babaui.weiget.WheelView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditPersonInfoActivityTest {

    /**
     * Test steps run on a started screen; unlike Runnable, they may throw, so a lambda can wait on
     * TestBackend inside.
     */
    interface Steps<T> {
        void run(T screen) throws Exception;
    }

    /**
     * Runs each picker and checks the value it returns on the editor, then saves and compares
     * every field with the stored record.
     */
    @Test
    public void eachPickerReturnsItsValueAndSavingShowsTheNamesBack() throws Exception {
        final String me = TestBackend.signIn("13909030001", "小明", "男");
        TestBackend.call(api -> api.editUserInfo(me, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "12", "", ""));
        ActivityController<EditPersonInfoActivity> c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity a = c.get();
        final View root = a.getWindow().getDecorView();
        // The profile loads asynchronously; the nickname appearing on screen shows the data has
        // arrived before any row is edited.
        TestBackend.waitFor(() -> "小明".equals(text(root, R.id.meme_id_tv)));

        type(a, R.id.account_linear, ChangeNameActivity.class, R.id.change_et, "请输入用户名", "小明明");
        assertEquals("小明明", text(root, R.id.meme_id_tv));
        type(a, R.id.introduce_linear, AutographActivity.class, R.id.introduce_et, "请输入自我介绍！", "喜欢旅行");
        assertEquals("喜欢旅行", text(root, R.id.introduce_tv));
        // Confirming with no tags chosen is refused. Tags 0 and 2 are then chosen and saved as
        // 阳光,文艺, and the second one shows as child 1 of the tag row.
        pick(a, R.id.label_linear, LabelActivity.class, s -> {
            final TagFlowLayout tags = (TagFlowLayout) s.findViewById(R.id.id_flowlayout);
            TestBackend.waitFor(() -> tags.getChildCount() == 6);
            tap(s, R.id.right_img);
            assertEquals("请选择标签", toast());
            tags.getChildAt(0).performClick();
            tags.getChildAt(2).performClick();
            tap(s, R.id.right_img);
        });
        assertEquals("文艺", ((TextView) ((LinearLayout) a.findViewById(R.id.label_linear_tag)).getChildAt(1)).getText());
        // Hobbies come in three groups, each with an inner grid; the first cell of groups 0 and 2
        // gives 篮球,旅行.
        pick(a, R.id.hobby_linear, HobbyActivity.class, s -> {
            final AdapterView<?> groups = (AdapterView<?>) s.findViewById(R.id.lv_home);
            TestBackend.waitFor(() -> groups.getAdapter().getCount() == 3);
            tap(s, R.id.right_img);
            assertEquals("请选择标签", toast());
            cell(groups, 0, R.id.gridView, 0, 0).performClick();
            cell(groups, 2, R.id.gridView, 0, 0).performClick();
            tap(s, R.id.right_img);
        });
        assertEquals("旅行", ((TextView) ((LinearLayout) a.findViewById(R.id.hobby_linear_tag)).getChildAt(1)).getText());
        // Two occupations are chosen on the first menu page, then menu item 2 turns cell 0 into
        // 厨师. Two more make four, and the latest toast is then 最多选择3个职业. Undoing 厨师 leaves three,
        // saved as 程序员,设计师,摄影师.
        pick(a, R.id.work_linear, WorksActivity.class, s -> {
            final AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.menu_item_gv);
            TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3);
            tap(s, R.id.right_img);
            assertEquals("请选择职业", toast());
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            cell(grid, 2, 0, 0, R.id.status_tv).performClick();
            AdapterView<?> menu = (AdapterView<?>) s.findViewById(R.id.lv_menu);
            menu.performItemClick(null, 2, 2);
            assertEquals("厨师", ((TextView) cell(grid, 0, 0, 0, R.id.status_tv)).getText());
            cell(grid, 2, 0, 0, R.id.status_tv).performClick();
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            tap(s, R.id.right_img);
            assertEquals("最多选择3个职业", toast());
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            tap(s, R.id.right_img);
        });
        assertEquals("程序员,设计师,摄影师", text(root, R.id.occupation_tv));
        // An empty search and a search for 清华 are refused with toasts, while 建兰 narrows the list
        // to one row, and clicking it returns that school. This row saves into middleschool.
        pick(a, R.id.primary_linear, SelectSchoolActivity.class, s -> {
            final AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.school_list);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
            tap(s, R.id.search_img);
            assertEquals("请输入搜索内容！", toast());
            ((EditText) s.findViewById(R.id.input_et)).setText("清华");
            tap(s, R.id.search_img);
            TestBackend.waitFor(() -> "未搜到相关学校！".equals(toast()));
            ((EditText) s.findViewById(R.id.input_et)).setText("建兰");
            tap(s, R.id.search_img);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
            cell(list, 0, 0, 0, 0).performClick();
        });
        assertEquals("杭州市建兰中学", text(root, R.id.primary_tv));
        assertEquals("上海中学", text(root, R.id.middle_tv));
        // The middle row shows 上海中学 before it is picked; right_tv in the picker returns an empty
        // school, which clears the row and saves highschool as empty.
        pick(a, R.id.middle_linear, SelectSchoolActivity.class, s -> tap(s, R.id.right_tv));
        assertEquals("", text(root, R.id.middle_tv));
        // The native place is picked in two levels: row 2 of four opens a three-row list, whose
        // row 0 gives 杭州.
        pick(a, R.id.old_place_linear, SelectAddressActivity.class, s -> {
            final AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.address_list);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 4);
            cell(list, 2, 0, 0, 0).performClick();
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
            cell(list, 0, 0, 0, 0).performClick();
        });
        assertEquals("杭州", text(root, R.id.old_place_tv));

        tap(a, R.id.hight_linear);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Rolling the height wheel by 20 rows and confirming gives 170cm.
        roll((WheelView) wheel.findViewById(R.id.wheel_view_wv), 20);
        tap(wheel, R.id.sure_tv);
        assertEquals("170cm", text(root, R.id.hight_tv));
        tap(a, R.id.weight_linear);
        // Cancelling the weight dialog leaves only the unit kg on screen and saves weight as
        // empty.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("kg", text(root, R.id.weight_tv));
        // The birth date is stored in CommonSettingProvider before the picker opens, and
        // confirming shows the age derived from it. The expected age is the whole years from that
        // date to today, computed the same way rather than fixed.
        CommonSettingProvider.setBirth(a, "1995-12-31");
        tap(a, R.id.year_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_sure_tv).performClick();
        final String age = String.valueOf(Period.between(LocalDate.of(1995, 12, 31), LocalDate.now()).getYears());
        assertEquals(age, text(root, R.id.age_tv));

        tap(a, R.id.right_tv);
        // Saving is asynchronous, and afterwards the age row gains the 岁 suffix, so the wait
        // covers both the toast and that text.
        TestBackend.waitFor(() -> "保存成功！".equals(toast()) && (age + "岁").equals(text(root, R.id.age_tv)));
        Map<String, Object> saved = userinfo(me);
        assertEquals("小明明", saved.get("nickname"));
        assertEquals("喜欢旅行", saved.get("introduction"));
        assertEquals("阳光,文艺", saved.get("personallabel"));
        assertEquals("篮球,旅行", saved.get("hobby"));
        assertEquals("程序员,设计师,摄影师", saved.get("occupation"));
        assertEquals("杭州市建兰中学", saved.get("middleschool"));
        assertEquals("", saved.get("highschool"));
        assertEquals("杭州", saved.get("nativeplace"));
        assertEquals("", saved.get("weight"));
        assertEquals(age, saved.get("age"));
        assertEquals("程序员,设计师,摄影师", text(root, R.id.occupation_tv));
        assertEquals("170cm", text(root, R.id.hight_tv));
        c.pause().stop().destroy();
    }

    /**
     * Uploads two photos and checks that the first becomes the avatar. Then, on a fresh screen, it
     * deletes that photo and checks that the second takes over; an empty slot offers no delete.
     */
    @Test
    public void photosAreUploadedIntoSlotsAndDeleted() throws Exception {
        final String me = TestBackend.signIn("13909030002", "小芳", "女");
        ActivityController<EditPersonInfoActivity> c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity a = c.get();
        TestBackend.waitFor(() -> "小芳".equals(text(a.getWindow().getDecorView(), R.id.meme_id_tv)));
        upload(a, R.id.big_img);
        // Each upload reaches the backend asynchronously, so the picture count is awaited before
        // the next slot is used.
        TestBackend.waitFor(() -> pictures(me).size() == 1);
        upload(a, R.id.small_img_one);
        TestBackend.waitFor(() -> pictures(me).size() == 2);
        assertEquals(pictures(me).get(0).get("picsurl"), userinfo(me).get("avatar"));
        c.pause().stop().destroy();

        // A new editor is built so that its slots are filled from the backend's picture list.
        c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity b = c.get();
        TestBackend.waitFor(() -> "小芳".equals(text(b.getWindow().getDecorView(), R.id.meme_id_tv)));
        final String second = pictures(me).get(1).get("picsurl") + "";
        tap(b, R.id.big_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete_photo_tv).getVisibility());
        tap(dialog, R.id.delete_photo_tv);
        TestBackend.waitFor(() -> "删除成功！".equals(toast()) && pictures(me).size() == 1);
        assertEquals(second, userinfo(me).get("avatar"));
        // small_img_five holds no picture, so its dialog hides the delete option.
        tap(b, R.id.small_img_five);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo_tv).getVisibility());
        c.pause().stop().destroy();
    }

    /**
     * Records a voice clip and a talent video, uploads both, then checks that PersoninfoActivity
     * shows them.
     */
    @Test
    public void recordedVoiceAndTalentVideoAreUploadedAndShownOnTheProfile() throws Exception {
        final String me = TestBackend.signIn("13909040001", "小明", "男");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<EditPersonInfoActivity> edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();

        tap(edit.get(), R.id.voice_linear);
        ActivityController<VoiceActivity> vc = Robolectric.buildActivity(VoiceActivity.class,
                shadowOf(edit.get()).getNextStartedActivity()).setup();
        final VoiceActivity voice = vc.get();
        // Opening the record dialog and closing it without finishing stops RecordingService.
        tap(voice, R.id.voice_img);
        tap(ShadowDialog.getLatestDialog(), R.id.close_img);
        assertEquals(RecordingService.class.getName(), shadowOf(voice).getNextStoppedService().getComponent().getClassName());
        tap(voice, R.id.right_img);
        assertEquals("请录制语音！", toast());
        tap(voice, R.id.voice_img);
        // The first call drains the service start left by the earlier tap, so the next call
        // returns this tap's intent, which is used to build the service.
        shadowOf(voice).getNextStartedService();
        ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class,
                shadowOf(voice).getNextStartedService()).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric leaves a dialog's window reported as hidden, which stops the chronometer
        dialog.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Recording runs for 3.5 seconds of looper time, which the profile later shows as 3s.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        tap(dialog, R.id.finish_tv);
        assertEquals(RecordingService.class.getName(), shadowOf(voice).getNextStoppedService().getComponent().getClassName());
        recorder.destroy();
        // The clip path comes from the sp_name_audio preferences; 2048 zero bytes are written
        // there so the upload has a file to send.
        write(new File(voice.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).getString("audio_path", "")), 2048);
        tap(voice, R.id.right_img);
        TestBackend.waitFor(voice::isFinishing);
        assertEquals("上传成功！", toast());
        vc.pause().stop().destroy();

        tap(edit.get(), R.id.daren_linear);
        ActivityController<MasterActivity> mc = Robolectric.buildActivity(MasterActivity.class,
                shadowOf(edit.get()).getNextStartedActivity()).setup();
        final MasterActivity master = mc.get();
        // Choosing take photo starts TCVideoRecordActivity for request 999 with from=2.
        tap(master, R.id.select_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_pic_source_take_photo).performClick();
        ShadowActivity.IntentForResult record = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(TCVideoRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(999, record.requestCode);
        assertEquals(2, record.intent.getIntExtra("from", 0));
        File video = write(new File(master.getCacheDir(), "record.mp4"), 4096);
        File cover = write(new File(master.getCacheDir(), "record.jpg"), 512);
        // The recorder's answer is faked with result code 123 and the paths of small video and
        // cover files in the cache directory.
        shadowOf(master).receiveResult(record.intent, 123,
                new Intent().putExtra("videoPath", video.getPath()).putExtra("coverPath", cover.getPath()));
        TestBackend.waitFor(master::isFinishing);
        assertEquals("上传成功！", toast());
        mc.pause().stop().destroy();
        edit.pause().stop().destroy();

        ActivityController<PersoninfoActivity> pc = Robolectric.buildActivity(PersoninfoActivity.class).setup();
        // details gives the profile view, and the talent row becomes visible once the user info
        // has loaded.
        final View info = details(pc.get());
        TestBackend.waitFor(() -> info.findViewById(R.id.daren_linear).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, info.findViewById(R.id.voice_linear).getVisibility());
        assertEquals("3s", text(info, R.id.voice_time_tv));
        tap(info, R.id.daren_linear);
        Intent play = shadowOf(pc.get()).getNextStartedActivity();
        assertEquals(MoreVideoShowActivity.class.getName(), play.getComponent().getClassName());
        // The played url must be the videourl stored under talentvideo for the user.
        assertEquals(((Map<String, Object>) TestBackend.call(api -> api.getUserInfo(me, me)).get("talentvideo")).get("videourl"),
                play.getStringExtra("url"));
        pc.pause().stop().destroy();
    }

    /**
     * Covers three ways RecordingService is stopped, plus a play attempt that fails.
     */
    @Test
    public void recordingStopsWhenItsDialogIsCancelledOrTheScreenClosesAndAClipThatWillNotPlayFreesPlay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<VoiceActivity> vc = Robolectric.buildActivity(VoiceActivity.class).setup();
        final VoiceActivity voice = vc.get();
        tap(voice, R.id.voice_img);
        // Backing out of the record dialog cancels it; idling lets the cancel run, after which the
        // service has been stopped.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(RecordingService.class.getName(), shadowOf(voice).getNextStoppedService().getComponent().getClassName());

        // 完成 at once: too short a recording keeps no clip, and the empty path cannot be played
        tap(voice, R.id.voice_img);
        tap(ShadowDialog.getLatestDialog(), R.id.finish_tv);
        shadowOf(voice).getNextStoppedService();
        // Making the media player throw for the empty path simulates a clip that cannot be played,
        // and the play button must stay clickable afterwards.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no clip"));
        tap(voice, R.id.play_img);
        assertTrue(voice.findViewById(R.id.play_img).isClickable());

        // Destroying the screen while a recording is running must also stop the service.
        tap(voice, R.id.voice_img);
        vc.pause().stop().destroy();
        assertEquals(RecordingService.class.getName(), shadowOf(voice).getNextStoppedService().getComponent().getClassName());
    }

    /** Taps a row, runs the screen it opens for a result and hands the screen's result back. */
    private static <T extends Activity> void pick(Activity from, int row, Class<T> type, Steps<T> steps) throws Exception {
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, started.intent).setup();
        steps.run(c.get());
        // The picker must have finished itself; its result code and intent are then delivered to
        // the caller as they are, whether or not the code is RESULT_OK.
        assertTrue(c.get().isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
    }

    /** Opens a screen that returns typed text: empty text is refused, then the value is typed. */
    private static <T extends Activity> void type(Activity a, int row, Class<T> screen, final int field,
            final String empty, final String value) throws Exception {
        pick(a, row, screen, s -> {
            // The first confirm, with the field still empty, must show the given refusal toast.
            tap(s, R.id.right_img);
            assertEquals(empty, toast());
            ((EditText) s.findViewById(field)).setText(value);
            tap(s, R.id.right_img);
        });
    }

    /** The view of row i of a list or grid, or of cell j of the grid inside that row. */
    private static View cell(AdapterView<?> list, int i, int innerGrid, int j, int child) {
        View row = list.getAdapter().getView(i, null, (ViewGroup) list);
        // innerGrid 0 means there is no nested grid, and child 0 returns the whole row or cell.
        // For example, cell(groups, 2, R.id.gridView, 0, 0) is the first cell of the grid in row
        // 2.
        if (innerGrid != 0) {
            AdapterView<?> grid = (AdapterView<?>) row.findViewById(innerGrid);
            row = grid.getAdapter().getView(j, null, (ViewGroup) grid);
        }
        return child == 0 ? row : row.findViewById(child);
    }

    /** Scrolls the wheel by a number of rows and lets it settle, as a finger would. */
    private static void roll(WheelView wheel, int rows) {
        // Idling first lets the wheel lay out its items, and the item height sets the scroll
        // distance: 20 rows means 20 item heights.
        ShadowLooper.idleMainLooper();
        View item = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        wheel.scrollTo(0, rows * item.getHeight());
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP makes the wheel settle at the scrolled offset, and 200 ms of idling lets
        // that finish.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Picks a picture from the gallery for a photo slot. */
    public static void upload(Activity a, int slot) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A nanoTime suffix gives each upload its own file, and ImageIO writes a real 40 by 30 PNG
        // into it.
        File png = new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_pic_source_source_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Returning the file uri as RESULT_OK data stands in for the gallery's answer to
        // ACTION_GET_CONTENT.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Creates any missing parent folders, fills the file with the given number of zero bytes, and
     * returns the file for chaining.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * Returns userpiclist from the user's own profile; entries carry picsurl, and the first one is
     * compared with the avatar.
     */
    private static List<Map<String, Object>> pictures(final String id) throws Exception {
        return (List<Map<String, Object>>) TestBackend.call(api -> api.getUserInfo(id, id)).get("userpiclist");
    }
}
