/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack (the SDK is not served by any registry here):
 * the result callback of the local chat stand-in's login and logout.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
