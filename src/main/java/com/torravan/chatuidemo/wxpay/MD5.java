/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 lowercase hex characters; returns
 * null if MD5 is unavailable.
 */
package com.torravan.chatuidemo.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class MD5 {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // High nibble first, then low; e.g. byte -85 (0xAB) gives 'a' then 'b'. The & 0xf
                // drops the sign bits that >>> keeps from the int promotion.
                str[k++] = HEX_DIGITS[(b >>> 4) & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
