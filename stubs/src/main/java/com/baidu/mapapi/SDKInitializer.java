/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served by any registry here):
 * keeps the application context; the stand-in map needs no other set-up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
