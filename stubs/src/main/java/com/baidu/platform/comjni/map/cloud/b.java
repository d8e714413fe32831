/*
 * Stand-in for the Baidu map SDK's cloud response callback b (the SDK is not served by any registry
 * here): hands the body of a cloud request to a.f on the main thread. A failure cannot be reported
 * to a's listener (a's status reporting is private), so it is only logged.
 */
package com.baidu.platform.comjni.map.cloud;

import android.util.Log;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    private final a center;

    b(a center) {
        this.center = center;
    }

    @Override
    public void onSuccess(final String result) {
        if (center.a()) {
            center.f(result);
        } else {
            center.g.post(new Runnable() {
                @Override
                public void run() {
                    center.f(result);
                }
            });
        }
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        Log.w("CloudCenter", "cloud request failed: " + error);
    }
}
