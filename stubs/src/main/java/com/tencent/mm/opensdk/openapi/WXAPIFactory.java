/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (the SDK and WeChat Pay are not served here):
 * billing stand-in that never pays. registerApp accepts the app id; isWXAppInstalled and
 * isWXAppSupportAPI ask the PackageManager whether the WeChat app is on the device; sendReq hands
 * nothing to anybody, answers false and produces no payment result.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class LocalWXAPI implements IWXAPI {
        private final Context context;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        /** Nothing is paid: the request goes nowhere and no result ever comes back. */
        @Override
        public boolean sendReq(PayReq req) {
            Log.i("WXAPIFactory", "payment request not sent: this stand-in never pays");
            return false;
        }
    }
}
