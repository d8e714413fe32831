/*
 * Builds file and folder paths under the external artwork and thumbnail cache directories that
 * SystemUtils returns.
 */
package com.torravan.chatuidemo.utils;

import android.content.Context;

import java.io.File;

public class FilePaths {



    public static String getArtWorkSaveFilePath(Context context, String fileName) {
        return SystemUtils.getExternalArtWorkCachePath(context) + File.separator + fileName;
    }
    public static String getArtWorkSaveFolder(Context context) {
        // Ends with a separator so a file name can be appended directly.
        return SystemUtils.getExternalArtWorkCachePath(context) + File.separator;
    }

    public static String getThumbSaveFilePath(Context context, String fileName) {
        return SystemUtils.getExternalThumbCachePath(context) + File.separator + fileName;
    }






}
