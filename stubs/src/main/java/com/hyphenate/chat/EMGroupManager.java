/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager (the SDK is not served by any registry here):
 * the local chat stand-in has no groups, so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
