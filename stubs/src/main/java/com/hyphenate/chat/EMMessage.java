/*
 * Stand-in for the Hyphenate chat SDK's EMMessage (the SDK is not served by any registry here):
 * a text message of the local chat stand-in, from one user id to another, with its id, time,
 * the string attributes its sender set on it and whether its receiver has read it.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    private final String msgId;
    private final String from;
    private final String to;
    private final long msgTime;
    private final EMTextMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private volatile boolean unread;

    EMMessage(String msgId, String from, String to, long msgTime, String text, boolean unread) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.body = new EMTextMessageBody(text);
        this.unread = unread;
    }

    /** A text message from the logged-in user to toUser; EMChatManager.sendMessage stores it. */
    public static EMMessage createTxtSendMessage(String content, String toUser) {
        return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().getCurrentUser(), toUser,
                System.currentTimeMillis(), content, true);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** Creation time, in milliseconds since 1970. */
    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    /** Sets a string attribute; EMChatManager stores it with the message. */
    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The attribute's value, or defaultValue when the message has no such attribute. */
    public synchronized String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of the attributes, for EMChatManager to store. */
    synchronized Map<String, String> getAttributes() {
        return new HashMap<String, String>(attributes);
    }

    boolean isUnreadBy(String user) {
        return unread && user != null && user.equals(to);
    }

    boolean isStoredUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
