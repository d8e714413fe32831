/*
 * Stand-in for the Hyphenate chat SDK's EMPushManager (the SDK and its push service are not served here):
 * a plain stand-in that remembers the nickname that push notifications would show.
 */
package com.hyphenate.chat;

import android.content.SharedPreferences;

public class EMPushManager {
    private static final String KEY_NICKNAME = "push_nickname";

    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** Remembers the nickname; false only before EMClient.init, when there is nowhere to keep it. */
    public boolean updatePushNickname(String nickname) {
        SharedPreferences prefs = client.prefs();
        if (prefs == null) {
            return false;
        }
        prefs.edit().putString(KEY_NICKNAME, nickname).apply();
        return true;
    }
}
