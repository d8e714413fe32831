/*
 * Stand-in for the Baidu map SDK's HttpClient (the SDK is not served by any registry here): the
 * request settings that its cloud search reads, taken from Java system properties:
 * "baidu.auth.token" (the auth token; null when unset) and "baidu.phone.info" (extra query
 * parameters describing the device; "" when unset, otherwise given a leading "&"). Also the callback
 * type of AsyncHttpClient.
 */
package com.baidu.mapapi.http;

public class HttpClient {

    public enum HttpStateError {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    /** Result of a request, called on the worker thread that made it. */
    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        String token = System.getProperty("baidu.auth.token");
        return token == null || token.isEmpty() ? null : token;
    }

    public static String getPhoneInfo() {
        String info = System.getProperty("baidu.phone.info");
        if (info == null || info.isEmpty()) {
            return "";
        }
        return info.startsWith("&") ? info : "&" + info;
    }
}
