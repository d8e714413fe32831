package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.weiget.WheelView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditPersonInfoActivityTest {

    interface Steps<T> {
        void run(T screen) throws Exception;
    }

    @Test
    public void eachPickerReturnsItsValueAndSavingShowsTheNamesBack() throws Exception {
        final String me = TestBackend.signIn("13909030001", "小明", "男");
        ActivityController<EditPersonInfoActivity> c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity a = c.get();
        final View root = a.getWindow().getDecorView();
        TestBackend.waitFor(() -> "小明".equals(text(root, R.id.meme_id_tv)));

        pick(a, R.id.account_linear, ChangeNameActivity.class, s -> {
            s.findViewById(R.id.right_img).performClick();
            assertEquals("请输入用户名", toast());
            ((EditText) s.findViewById(R.id.change_et)).setText("小明明");
            s.findViewById(R.id.right_img).performClick();
        });
        assertEquals("小明明", text(root, R.id.meme_id_tv));
        pick(a, R.id.introduce_linear, AutographActivity.class, s -> {
            s.findViewById(R.id.right_img).performClick();
            assertEquals("请输入自我介绍！", toast());
            ((EditText) s.findViewById(R.id.introduce_et)).setText("喜欢旅行");
            s.findViewById(R.id.right_img).performClick();
        });
        assertEquals("喜欢旅行", text(root, R.id.introduce_tv));
        pick(a, R.id.label_linear, LabelActivity.class, s -> {
            final TagFlowLayout tags = (TagFlowLayout) s.findViewById(R.id.id_flowlayout);
            TestBackend.waitFor(() -> tags.getChildCount() == 6);
            s.findViewById(R.id.right_img).performClick();
            assertEquals("请选择标签", toast());
            tags.getChildAt(0).performClick();
            tags.getChildAt(2).performClick();
            s.findViewById(R.id.right_img).performClick();
        });
        assertEquals("文艺", ((TextView) ((LinearLayout) a.findViewById(R.id.label_linear_tag)).getChildAt(1)).getText());
        pick(a, R.id.hobby_linear, HobbyActivity.class, s -> {
            final AdapterView<?> groups = (AdapterView<?>) s.findViewById(R.id.lv_home);
            TestBackend.waitFor(() -> groups.getAdapter().getCount() == 3);
            s.findViewById(R.id.right_img).performClick();
            assertEquals("请选择标签", toast());
            cell(groups, 0, R.id.gridView, 0, 0).performClick();
            cell(groups, 2, R.id.gridView, 0, 0).performClick();
            s.findViewById(R.id.right_img).performClick();
        });
        assertEquals("旅行", ((TextView) ((LinearLayout) a.findViewById(R.id.hobby_linear_tag)).getChildAt(1)).getText());
        pick(a, R.id.work_linear, WorksActivity.class, s -> {
            final AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.menu_item_gv);
            TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3);
            s.findViewById(R.id.right_img).performClick();
            assertEquals("请选择职业", toast());
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            cell(grid, 2, 0, 0, R.id.status_tv).performClick();
            AdapterView<?> menu = (AdapterView<?>) s.findViewById(R.id.lv_menu);
            menu.performItemClick(null, 2, 2);
            assertEquals("厨师", ((TextView) cell(grid, 0, 0, 0, R.id.status_tv)).getText());
            cell(grid, 2, 0, 0, R.id.status_tv).performClick();
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            s.findViewById(R.id.right_img).performClick();
            assertEquals("最多选择3个职业", toast());
            cell(grid, 0, 0, 0, R.id.status_tv).performClick();
            s.findViewById(R.id.right_img).performClick();
        });
        assertEquals("程序员,设计师,摄影师", text(root, R.id.occupation_tv));
        pick(a, R.id.primary_linear, SelectSchoolActivity.class, s -> {
            final AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.school_list);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
            s.findViewById(R.id.search_img).performClick();
            assertEquals("请输入搜索内容！", toast());
            ((EditText) s.findViewById(R.id.input_et)).setText("清华");
            s.findViewById(R.id.search_img).performClick();
            TestBackend.waitFor(() -> "未搜到相关学校！".equals(toast()));
            ((EditText) s.findViewById(R.id.input_et)).setText("建兰");
            s.findViewById(R.id.search_img).performClick();
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
            cell(list, 0, 0, 0, 0).performClick();
        });
        assertEquals("杭州市建兰中学", text(root, R.id.primary_tv));
        pick(a, R.id.university_linear, SelectSchoolActivity.class, s -> {
            final AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.school_list);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 4);
            cell(list, 1, 0, 0, 0).performClick();
        });
        assertEquals("清华大学", text(root, R.id.university_tv));
        pick(a, R.id.old_place_linear, SelectAddressActivity.class, s -> {
            final AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.address_list);
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 4);
            cell(list, 2, 0, 0, 0).performClick();
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
            cell(list, 0, 0, 0, 0).performClick();
        });
        assertEquals("杭州", text(root, R.id.old_place_tv));

        a.findViewById(R.id.hight_linear).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        roll((WheelView) wheel.findViewById(R.id.wheel_view_wv), 20);
        wheel.findViewById(R.id.sure_tv).performClick();
        assertEquals("170cm", text(root, R.id.hight_tv));
        a.findViewById(R.id.weight_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals("45kg", text(root, R.id.weight_tv));
        a.findViewById(R.id.year_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_sure_tv).performClick();
        final String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1995);
        assertEquals(age, text(root, R.id.age_tv));

        a.findViewById(R.id.right_tv).performClick();
        TestBackend.waitFor(() -> "保存成功！".equals(toast()) && (age + "岁").equals(text(root, R.id.age_tv)));
        Map<String, Object> saved = userinfo(me);
        assertEquals("小明明", saved.get("nickname"));
        assertEquals("喜欢旅行", saved.get("introduction"));
        assertEquals("阳光,文艺", saved.get("personallabel"));
        assertEquals("篮球,旅行", saved.get("hobby"));
        assertEquals("程序员,设计师,摄影师", saved.get("occupation"));
        assertEquals("杭州市建兰中学", saved.get("middleschool"));
        assertEquals("清华大学", saved.get("university"));
        assertEquals("", saved.get("highschool"));
        assertEquals("杭州", saved.get("nativeplace"));
        assertEquals("45", saved.get("weight"));
        assertEquals(age, saved.get("age"));
        assertEquals("程序员,设计师,摄影师", text(root, R.id.occupation_tv));
        assertEquals("170cm", text(root, R.id.hight_tv));
        c.pause().stop().destroy();
    }

    @Test
    public void photosAreUploadedIntoSlotsAndDeleted() throws Exception {
        final String me = TestBackend.signIn("13909030002", "小芳", "女");
        ActivityController<EditPersonInfoActivity> c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity a = c.get();
        TestBackend.waitFor(() -> "小芳".equals(text(a.getWindow().getDecorView(), R.id.meme_id_tv)));
        upload(a, R.id.big_img);
        TestBackend.waitFor(() -> pictures(me).size() == 1);
        upload(a, R.id.small_img_one);
        TestBackend.waitFor(() -> pictures(me).size() == 2);
        assertEquals(pictures(me).get(0).get("picsurl"), userinfo(me).get("avatar"));
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
        final EditPersonInfoActivity b = c.get();
        TestBackend.waitFor(() -> "小芳".equals(text(b.getWindow().getDecorView(), R.id.meme_id_tv)));
        final String second = pictures(me).get(1).get("picsurl") + "";
        b.findViewById(R.id.big_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete_photo_tv).getVisibility());
        dialog.findViewById(R.id.delete_photo_tv).performClick();
        TestBackend.waitFor(() -> "删除成功！".equals(toast()) && pictures(me).size() == 1);
        assertEquals(second, userinfo(me).get("avatar"));
        b.findViewById(R.id.small_img_five).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo_tv).getVisibility());
        c.pause().stop().destroy();
    }

    /** Taps a row, runs the screen it opens for a result and hands the screen's result back. */
    private static <T extends Activity> void pick(Activity from, int row, Class<T> type, Steps<T> steps) throws Exception {
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, started.intent).setup();
        steps.run(c.get());
        assertTrue(c.get().isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
    }

    /** The view of row i of a list or grid, or of cell j of the grid inside that row. */
    private static View cell(AdapterView<?> list, int i, int innerGrid, int j, int child) {
        View row = list.getAdapter().getView(i, null, (ViewGroup) list);
        if (innerGrid != 0) {
            AdapterView<?> grid = (AdapterView<?>) row.findViewById(innerGrid);
            row = grid.getAdapter().getView(j, null, (ViewGroup) grid);
        }
        return child == 0 ? row : row.findViewById(child);
    }

    /** Scrolls the wheel by a number of rows and lets it settle, as a finger would. */
    private static void roll(WheelView wheel, int rows) {
        ShadowLooper.idleMainLooper();
        View item = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        wheel.scrollTo(0, rows * item.getHeight());
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Picks a picture from the gallery for a photo slot. */
    static void upload(Activity a, int slot) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File png = new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_pic_source_source_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static List<Map<String, Object>> pictures(final String id) throws Exception {
        return (List<Map<String, Object>>) TestBackend.call(api -> api.getUserInfo(id, id)).get("userpiclist");
    }
}
