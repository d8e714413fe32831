/*
 * Records a video through the system camera, on top of the publish-video page it extends. onCreate
 * opens the camera once. onActivityResult copies the recording into the cache directory and builds
 * a cover image from it. A cancel or any failure along the way ends the page. A successful result
 * either goes straight back to the caller or is fed into the parent's own result handling, as if a
 * video had been chosen there.
 */
package com.torravan.chatuidemo.babaui.TxVideo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.ChooseVideoActivity;
import com.torravan.chatuidemo.utils.FileHelper;
import com.torravan.chatuidemo.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍摄视频：用系统相机录像，录好的视频复制到缓存目录并生成封面。
 * int extra "from"：2 = 申请达人（把 "videoPath"/"coverPath" 以结果码 123 交回），
 * 1（话题页）或不带 = 发布视频：本页就是发布视频页，录好的视频按选择视频的结果
 * （请求码 999、结果码 123）交给发布页，填写标题、选择话题后发表。
 * 取消录像直接关闭。
 */
public class TCVideoRecordActivity extends ChooseVideoActivity {

    /** 选择视频页（ChoiceVideoActivity）交回视频时的请求码和结果码 */
    private static final int REQUEST_CHOICE_VIDEO = 999;
    private static final int RESULT_VIDEO = 123;
    /** 系统相机录像 */
    private static final int REQUEST_VIDEO_CAPTURE = 1001;

    /**
     * Read once in onCreate; 2 selects the return-to-caller path, and any other value selects the
     * publish path.
     */
    private int from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", 0);
        // 发布页标题栏的返回
        findViewById(R.id.back_img).setOnClickListener(this);
        // 重建页面时相机已经打开过，不再重复打开
        if (savedInstanceState == null) {
            startRecord();
        }
    }

    private void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Without a camera app the page has nothing to do, so it closes after the toast.
        try {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, "没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled here; every other request code, such as the page's
        // own video picker, goes to the parent unchanged.
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            // 发布页自己的“选择视频”结果
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Cancelling the recording closes the whole page rather than leaving an empty publish
        // form.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        if (data == null || data.getData() == null) {
            ToastUtils.show(this, "未获取到视频");
            finish();
            return;
        }
        String videoPath;
        try {
            // The camera returns a content Uri, so the bytes are copied to a real file, whose
            // plain path is what createVideoCover and the receivers get.
            videoPath = copyToCache(data.getData());
        } catch (IOException e) {
            ToastUtils.show(this, "视频保存失败");
            finish();
            return;
        }
        String coverPath = FileHelper.createVideoCover(this, videoPath);
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.show(this, "视频封面生成失败");
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("videoPath", videoPath);
        result.putExtra("coverPath", coverPath);
        // For from == 2 the caller receives the paths directly. Otherwise the parent's handler is
        // called with codes 999 and 123, exactly as if its video picker had returned them.
        if (from == 2) {
            // 申请达人：与选择视频相同的结果
            setResult(RESULT_VIDEO, result);
            finish();
        } else {
            // 发布视频：按选择视频的结果交给发布页
            super.onActivityResult(REQUEST_CHOICE_VIDEO, RESULT_VIDEO, result);
        }
    }

    /**
     * 把相机返回的视频复制到缓存目录，返回文件路径
     */
    private String copyToCache(Uri uri) throws IOException {
        // A timestamped name keeps earlier recordings from being overwritten.
        File file = new File(SystemUtils.getExternalArtWorkCachePath(this), "record_" + System.currentTimeMillis() + ".mp4");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取视频：" + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Nested finally blocks close the output and then the input, even if the copy
                // throws.
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
