package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.PersoninfoActivityTest.toast;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.text;
import static com.torravan.chatuidemo.babaui.fragments.MeFragmentTest.userinfo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;
import com.torravan.chatuidemo.babaui.services.RecordingService;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Test
    public void recordedVoiceAndTalentVideoAreUploadedAndShownOnTheProfile() throws Exception {
        final String me = TestBackend.signIn("13909040001", "小明", "男");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<EditPersonInfoActivity> edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();

        edit.get().findViewById(R.id.voice_linear).performClick();
        ActivityController<VoiceActivity> vc = Robolectric.buildActivity(VoiceActivity.class,
                shadowOf(edit.get()).getNextStartedActivity()).setup();
        final VoiceActivity voice = vc.get();
        voice.findViewById(R.id.right_img).performClick();
        assertEquals("请录制语音！", toast());
        voice.findViewById(R.id.voice_img).performClick();
        Intent start = shadowOf(voice).getNextStartedService();
        assertEquals(RecordingService.class.getName(), start.getComponent().getClassName());
        ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric leaves a dialog's window reported as hidden, which stops the chronometer
        dialog.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.finish_tv).performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(voice).getNextStoppedService().getComponent().getClassName());
        recorder.destroy();
        String path = voice.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).getString("audio_path", "");
        write(new File(path), 2048);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.play_voice_linear).getVisibility());
        voice.findViewById(R.id.right_img).performClick();
        TestBackend.waitFor(voice::isFinishing);
        assertEquals("上传成功！", toast());
        Map<String, Object> saved = userinfo(me);
        assertEquals("3", saved.get("audiotime"));
        vc.pause().stop().destroy();

        edit.get().findViewById(R.id.daren_linear).performClick();
        ActivityController<MasterActivity> mc = Robolectric.buildActivity(MasterActivity.class,
                shadowOf(edit.get()).getNextStartedActivity()).setup();
        final MasterActivity master = mc.get();
        master.findViewById(R.id.select_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_pic_source_take_photo).performClick();
        ShadowActivity.IntentForResult record = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(TCVideoRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(999, record.requestCode);
        assertEquals(2, record.intent.getIntExtra("from", 0));
        File video = new File(master.getCacheDir(), "record.mp4");
        File cover = new File(master.getCacheDir(), "record.jpg");
        write(video, 4096);
        write(cover, 512);
        shadowOf(master).receiveResult(record.intent, 123,
                new Intent().putExtra("videoPath", video.getPath()).putExtra("coverPath", cover.getPath()));
        TestBackend.waitFor(master::isFinishing);
        assertEquals("上传成功！", toast());
        mc.pause().stop().destroy();
        edit.pause().stop().destroy();

        ActivityController<PersoninfoActivity> pc = Robolectric.buildActivity(PersoninfoActivity.class).setup();
        PersoninfoActivity profile = pc.get();
        final View info = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        TestBackend.waitFor(() -> info.findViewById(R.id.daren_linear).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, info.findViewById(R.id.voice_linear).getVisibility());
        assertEquals("3s", text(info, R.id.voice_time_tv));
        info.findViewById(R.id.daren_linear).performClick();
        Intent play = shadowOf(profile).getNextStartedActivity();
        assertEquals(MoreVideoShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(((Map<String, Object>) TestBackend.call(api -> api.getUserInfo(me, me)).get("talentvideo")).get("videourl"),
                play.getStringExtra("url"));
        pc.pause().stop().destroy();
    }

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
