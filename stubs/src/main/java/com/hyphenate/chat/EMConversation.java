/*
 * Stand-in for the Hyphenate chat SDK's EMConversation (the SDK is not served by any registry here):
 * one user's conversation with another user id in the local chat stand-in. It reads the messages
 * that EMChatManager stores, so it always shows the current state.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    private final EMChatManager manager;
    private final String owner;
    private final String peer;

    EMConversation(EMChatManager manager, String owner, String peer) {
        this.manager = manager;
        this.owner = owner;
        this.peer = peer;
    }

    /** The other user's id. */
    public String conversationId() {
        return peer;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        List<EMMessage> all = manager.messagesBetween(owner, peer);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Messages from the other user that the owner has not read. */
    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : manager.messagesBetween(owner, peer)) {
            if (m.isUnreadBy(owner)) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        manager.markRead(owner, peer);
    }

    /** All messages both ways, oldest first. */
    public List<EMMessage> getAllMessages() {
        return manager.messagesBetween(owner, peer);
    }
}
