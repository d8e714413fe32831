/*
 * Stand-in for the Alipay SDK's PayTask (billing). The served alipaysdk-android 15.8.12 does not run
 * here: under Robolectric its pay() blocks the calling thread for seconds on its own set-up, tries to
 * reach Alipay's servers, and answers by the emulated clock. This class takes the place of the AAR's
 * one (same name, compiled over it) and never pays: pay() answers at once as the cashier does when
 * the user leaves it without paying (resultStatus 6001), so the app's failed-payment path runs.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Unpaid, in the SDK's result format: resultStatus={..};memo={..};result={..}. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
