/*
 * Stand-in for the WeChat open SDK's IWXAPI (the SDK is not served by any registry here):
 * the calls the app makes to hand a payment to the WeChat app. The stand-in never pays.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
