/*
 * Stand-in for the Hyphenate chat SDK's EMMessageListener (the SDK is not served by any registry here):
 * registered with EMClient.getInstance().chatManager().addMessageListener(); the local chat stand-in
 * calls onMessageReceived on the main thread when a message addressed to the logged-in user is stored.
 * The other callbacks exist for the app's listeners and are not called by the stand-in.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);

    void onMessageRecalled(List<EMMessage> messages);
}
