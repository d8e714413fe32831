/*
 * Small file helpers: a null-tolerant existence check, and a routine that saves a frame of a video
 * as a JPEG cover in the thumbnail cache directory from SystemUtils.
 */
package com.torravan.chatuidemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileHelper {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 保存视频第一帧为封面,返回封面路径,失败返回 ""
     */
    public static String createVideoCover(Context context, String videoPath) {
        // Every path, including early returns and exceptions, ends in the finally block that
        // releases the retriever.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return "";
            }
            File cover = new File(SystemUtils.getExternalThumbCachePath(context),
                    new File(videoPath).getName() + ".jpg");
            FileOutputStream out = new FileOutputStream(cover);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return cover.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns an empty string, the same result as a missing frame, rather than
            // null.
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
