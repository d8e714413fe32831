/*
 * Stand-in for the WeChat open SDK's PayReq (the SDK is not served by any registry here):
 * the fields of a payment request. The stand-in never pays (see WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
