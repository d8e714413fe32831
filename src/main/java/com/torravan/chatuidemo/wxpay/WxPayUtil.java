/*
 * Helpers for a payment unified-order round trip. A caller fills a SortedMap with parameters,
 * including a nonce from CreateNoncestr, signs it with createSign, and stores the result under
 * sign. It then turns the map into XML with getRequestXml, posts it with httpsRequest and reads
 * the reply with doXMLParse. createSign skips any sign entry, so signing before or after sign is
 * added gives the same value. Exceptions don't escape httpsRequest or doXMLParse: the first
 * returns null, and the second turns null, empty or unparsable input into a map whose return_code
 * is FAIL.
 */
package com.torravan.chatuidemo.wxpay;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

/**
 * 微信支付统一下单的工具：随机串、签名、请求 XML、发送请求、解析返回的 XML
 */
public class WxPayUtil {
    private static final String TAG = "WxPayUtil";
    // 商户平台设置的 API 密钥
    private static final String API_KEY = "YOUR_WX_API_KEY";
    /**
     * 62 characters; each nonce character is drawn uniformly from them with java.util.Random.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 32 位随机字符串（nonce_str）
     */
    public static String CreateNoncestr() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 签名：参数按参数名 ASCII 排序（SortedMap），空值和 sign 不参与，
     * 拼成 k1=v1&k2=v2&...&key=API_KEY 后取 MD5 并转大写
     */
    public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        // SortedMap iteration follows key order, which for String keys is character-code order,
        // and the signature depends on that order.
        Iterator<Map.Entry<Object, Object>> it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> entry = it.next();
            String k = String.valueOf(entry.getKey());
            Object v = entry.getValue();
            // Null values, values equal to the String "", and the sign and key entries are
            // skipped, so key appears only once, at the end. For example {appid=a, body=,
            // mch_id=m} yields appid=a&mch_id=m&key= followed by API_KEY.
            if (v != null && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k).append("=").append(v).append("&");
            }
        }
        sb.append("key=").append(API_KEY);
        try {
            return MD5.getMessageDigest(sb.toString().getBytes(characterEncoding)).toUpperCase(Locale.CHINA);
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset name falls back to hashing the platform default encoding of the
            // same string.
            return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase(Locale.CHINA);
        }
    }

    /**
     * 把参数拼成统一下单接口要求的 XML，文字类字段放在 CDATA 里
     */
    public static String getRequestXml(SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // String.valueOf turns a null value into the text null.
            String v = String.valueOf(entry.getValue());
            // The key match ignores case. For example body=Test becomes
            // <body><![CDATA[Test]]></body>, while total_fee=1 becomes <total_fee>1</total_fee>.
            if ("attach".equalsIgnoreCase(k) || "body".equalsIgnoreCase(k) || "detail".equalsIgnoreCase(k)
                    || "sign".equalsIgnoreCase(k)) {
                sb.append("<").append(k).append("><![CDATA[").append(v).append("]]></").append(k).append(">");
            } else {
                sb.append("<").append(k).append(">").append(v).append("</").append(k).append(">");
            }
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * 发送请求，返回应答正文；连接或读取失败时返回 null
     */
    public static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both the connect and read timeouts are 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            // A body is sent only when outputStr isn't null, encoded as UTF-8 XML; otherwise the
            // request has no body.
            if (outputStr != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(outputStr.getBytes("UTF-8"));
                outputStream.close();
            }
            // For an HTTP error status HttpURLConnection throws here, which reaches the catch and
            // yields null.
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the reply are dropped.
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            Log.e(TAG, "request " + requestUrl + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on both success and failure to release the connection.
                conn.disconnect();
            }
        }
    }

    /**
     * 解析应答 XML（<xml><return_code>..</return_code>...</xml>）为 Map。
     * 没有应答或解析失败时 return_code 为 FAIL；应答里没有业务结果 result_code 时（通信失败的应答就没有）
     * 也记为 FAIL，调用方据此判断下单失败。
     */
    public static Map<String, String> doXMLParse(String strxml) {
        Map<String, String> map = new HashMap<>();
        // TextUtils.isEmpty covers both null, such as the result of a failed httpsRequest, and
        // empty text.
        if (TextUtils.isEmpty(strxml)) {
            map.put("return_code", "FAIL");
            map.put("return_msg", "请求失败");
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(strxml));
                // Depth 1 is the root element and depth 2 its children; only depth-2 elements are
                // stored.
                int depth = 0;
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        depth++;
                        // 第一层是 <xml>，第二层是各个字段
                        if (depth == 2) {
                            String name = parser.getName();
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, which the loop's next() then steps past, so depth is undone
                            // here rather than in the END_TAG branch. For example
                            // <xml><return_code>SUCCESS</return_code></xml> stores
                            // return_code=SUCCESS. A repeated name keeps the last value, and a
                            // child with nested elements makes nextText throw, failing the whole
                            // parse.
                            map.put(name, parser.nextText());
                            depth--;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        depth--;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                Log.e(TAG, "doXMLParse failed: " + e);
                // Drops any partially parsed fields so only the failure entries remain.
                map.clear();
                map.put("return_code", "FAIL");
                map.put("return_msg", "应答解析失败");
            }
        }
        // Defaults fill only absent keys; e.g. a reply holding just return_code=SUCCESS ends up
        // with result_code=FAIL as well.
        if (!map.containsKey("return_code")) {
            map.put("return_code", "FAIL");
        }
        if (!map.containsKey("result_code")) {
            map.put("result_code", "FAIL");
        }
        return map;
    }
}
