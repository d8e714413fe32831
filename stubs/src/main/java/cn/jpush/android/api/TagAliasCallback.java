/*
 * Stand-in for JPush's TagAliasCallback (the JPush SDK is not served by any registry here):
 * the result of JPushInterface.setAlias; responseCode 0 means success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
