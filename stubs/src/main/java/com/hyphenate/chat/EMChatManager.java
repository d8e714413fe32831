/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager (the SDK and its chat server are not served here):
 * keeps every text message on the device, in one JSON file in the context's files dir, so they
 * survive a restart. A sent message is stored once; it shows in the sender's conversation with the
 * receiver and in the receiver's conversation with the sender, unread for the receiver. Conversations
 * and unread counts are those of the user logged in through EMClient. Registered listeners hear
 * (onMessageReceived, main thread) of each stored message addressed to the logged-in user.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private static final String FILE_NAME = "em_chat_messages.json";

    private final EMClient client;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private File file;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Reads the stored messages of this device (EMClient.init calls it). */
    synchronized void load(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        messages.clear();
        if (!file.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(readFile(file));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                EMMessage m = new EMMessage(o.getString("id"), o.getString("from"), o.getString("to"),
                        o.getLong("time"), o.getString("text"), o.getBoolean("unread"));
                JSONObject attrs = o.optJSONObject("attrs");
                if (attrs != null) {
                    Iterator<String> keys = attrs.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        m.setAttribute(key, attrs.getString(key));
                    }
                }
                messages.add(m);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + file, e);
        }
    }

    /** The messages are read once by EMClient.init; this reads them if that has not happened yet. */
    public synchronized void loadAllConversations() {
        if (file == null && client.getContext() != null) {
            load(client.getContext());
        }
    }

    /**
     * Stores a message (once: a message already stored is ignored). It needs a sender, which
     * createTxtSendMessage takes from the logged-in user, and a receiver.
     */
    public void sendMessage(EMMessage message) {
        synchronized (this) {
            if (TextUtils.isEmpty(message.getFrom()) || TextUtils.isEmpty(message.getTo())) {
                Log.e(TAG, "message without sender or receiver is not sent");
                return;
            }
            for (EMMessage m : messages) {
                if (m.getMsgId().equals(message.getMsgId())) {
                    return;
                }
            }
            message.setUnread(!message.getTo().equals(message.getFrom()));
            messages.add(message);
            save();
        }
        if (message.getTo().equals(client.getCurrentUser())) {
            final List<EMMessage> received = Collections.singletonList(message);
            client.post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener l : listeners) {
                        l.onMessageReceived(received);
                    }
                }
            });
        }
    }

    /**
     * The logged-in user's conversation with the given user id. Never null: a conversation without
     * messages yet is empty.
     */
    public EMConversation getConversation(String username) {
        return new EMConversation(this, client.getCurrentUser(), username);
    }

    /**
     * The logged-in user's conversations that hold at least one message, keyed by the other user's
     * id, newest last message first. Empty when nobody is logged in.
     */
    public Map<String, EMConversation> getAllConversations() {
        String me = client.getCurrentUser();
        Set<String> byLastMessage = new LinkedHashSet<String>();
        synchronized (this) {
            if (me != null) {
                for (EMMessage m : messages) {
                    String peer = peerOf(m, me);
                    if (peer != null) {
                        byLastMessage.remove(peer);
                        byLastMessage.add(peer);
                    }
                }
            }
        }
        // The set is in the order of each conversation's last message: reversed, the newest comes first.
        List<String> peers = new ArrayList<String>(byLastMessage);
        Collections.reverse(peers);
        Map<String, EMConversation> result = new LinkedHashMap<String, EMConversation>();
        for (String peer : peers) {
            result.put(peer, new EMConversation(this, me, peer));
        }
        return result;
    }

    /** Unread messages addressed to the logged-in user, in all conversations. */
    public int getUnreadMessageCount() {
        String me = client.getCurrentUser();
        int count = 0;
        synchronized (this) {
            for (EMMessage m : messages) {
                if (m.isUnreadBy(me)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Messages between owner and peer, oldest first. */
    synchronized List<EMMessage> messagesBetween(String owner, String peer) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        if (owner == null || peer == null) {
            return result;
        }
        for (EMMessage m : messages) {
            if (peer.equals(peerOf(m, owner))) {
                result.add(m);
            }
        }
        return result;
    }

    /** Marks as read the messages to owner, from peer (or from anybody when peer is null). */
    synchronized void markRead(String owner, String peer) {
        boolean changed = false;
        for (EMMessage m : messages) {
            if (m.isUnreadBy(owner) && (peer == null || peer.equals(m.getFrom()))) {
                m.setUnread(false);
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    /** The other party of a message that owner sent or received, else null. */
    private static String peerOf(EMMessage m, String owner) {
        if (owner.equals(m.getFrom())) {
            return m.getTo();
        }
        if (owner.equals(m.getTo())) {
            return m.getFrom();
        }
        return null;
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (EMMessage m : messages) {
                JSONObject o = new JSONObject();
                o.put("id", m.getMsgId());
                o.put("from", m.getFrom());
                o.put("to", m.getTo());
                o.put("time", m.getMsgTime());
                o.put("text", m.getBody().getMessage());
                o.put("unread", m.isStoredUnread());
                o.put("attrs", new JSONObject(m.getAttributes()));
                array.put(o);
            }
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }

    private static String readFile(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
