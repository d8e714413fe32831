/*
 * Stand-in for the Baidu map SDK's ICloudCenter (the SDK is not served by any registry here): the
 * cloud search service that the app's class a implements: a(listener) sets the listener, a(url)
 * searches, b(url) asks for one place's detail, c(url) asks for a reverse geocode.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String request);

    boolean b(String request);

    boolean c(String request);
}
