/*
 * Stores and reads four per-user strings (send avatar, user id, nickname, receive avatar) in the
 * private shared-preferences file eui_setting. Each setter writes one key and commits
 * synchronously on the calling thread. Each getter returns an empty string when its key was never
 * written. All methods serialize on one static lock, so a read never overlaps a write made through
 * this class.
 */
package com.hyphenate.easeui;

import android.content.Context;
import android.content.SharedPreferences;

public class EuiCommonSettingProvider
{
    private static final String EUI_MAIN_SETTING = "eui_setting";
    /**
     * Shared by every accessor below; it orders only the access that goes through this class, not
     * other code that opens the same file.
     */
    private static final Object mLock_EUI_MAIN_SETTING = new Object();

    public static void setSendAvatar(Context context, String avatar) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sendavatar", avatar);
            // commit blocks until the value is written, so a get that follows sees the new value.
            editor.commit();
        }
    }
    
    public static String getSendAvatar(Context context) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            // Empty string, not null, when nothing has been stored.
            String avatar = sp.getString("sendavatar", "");
            return avatar;
        }
    }
    
    public static void setUserId(Context context, String euserid) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("euserid", euserid);
            editor.commit();
        }
    }
    
    public static String getUserId(Context context) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            String euserid = sp.getString("euserid", "");
            return euserid;
        }
    }

    public static void setUserNickName(Context context, String name) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("nickname", name);
            editor.commit();
        }
    }
    
    public static String getUserNickName(Context context) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            String nickname = sp.getString("nickname", "");
            return nickname;
        }
    }
    
    public static void setReceiveAvatar(Context context, String avatar) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The stored key is spelled receivavatar, and getReceiveAvatar reads the same string;
            // changing either one would orphan saved values.
            editor.putString("receivavatar", avatar);
            editor.commit();
        }
    }
    
    public static String getReceiveAvatar(Context context) {
        synchronized (mLock_EUI_MAIN_SETTING) {
            SharedPreferences sp = context.getSharedPreferences(EUI_MAIN_SETTING, Context.MODE_PRIVATE);
            String avatar = sp.getString("receivavatar", "");
            return avatar;
        }
    }
}
