/*
 * Returns a new random UUID as its standard 36-character hyphenated string.
 */
package com.torravan.chatuidemo.utils;

import java.util.UUID;

/**
 * 类描述：生成UUID
 * 包名:com.torravan.chatuidemo.utils
 *
 */
public class GetUUid {
    /**
     * 生成UUID
     */
    public static synchronized String getUUID() {
        UUID uid = UUID.randomUUID();
        String uuid = uid.toString();
        return uuid;
    }
}
