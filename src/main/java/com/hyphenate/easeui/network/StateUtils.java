/*
 * Holds server base URL constants and a check that reports whether external storage is mounted,
 * showing a short toast when it is not.
 */
package com.hyphenate.easeui.network;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class StateUtils {

    public static final String BASE_DEBUG = "http://dev.example/";
    public static final String BASE_REL = "http://app.example/";
    public static String PIC_URL=BASE_REL+"/index.php/";

    public static boolean isSDUserd(Context mContext) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  //设备可用
            return true;
        }else{
            //存储卡不可用
            Toast.makeText(mContext, "sd卡 不可用,请检查sd卡 ",Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
