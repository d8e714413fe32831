/*
 * Resolves named cache subdirectories, preferring the app's external cache and creating them on
 * demand.
 */
package com.torravan.chatuidemo.utils;

import android.content.Context;

import java.io.File;

public class SystemUtils {

    /** 作品缓存目录 */
    public static String getExternalArtWorkCachePath(Context context) {
        return cacheDir(context, "artwork");
    }

    /** 缩略图缓存目录 */
    public static String getExternalThumbCachePath(Context context) {
        return cacheDir(context, "thumb");
    }

    private static String cacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = new File(base != null ? base : context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
