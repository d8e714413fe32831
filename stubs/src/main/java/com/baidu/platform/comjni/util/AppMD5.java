/*
 * Stand-in for the Baidu map SDK's AppMD5 (the SDK is not served by any registry here): URL
 * encoding of a query parameter value (UTF-8, space as %20) and the MD5 hex (lower case) of a
 * query string, used as a request's sign.
 */
package com.baidu.platform.comjni.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppMD5 {

    public static String encodeUrlParamsValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the query's UTF-8 bytes as 32 lower-case hex digits; a null query counts as "". */
    public static String getSignMD5String(String query) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
