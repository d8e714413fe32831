/*
 * Stand-in for the Hyphenate chat SDK's EMClient (the SDK and its chat server are not served here):
 * a small local chat client. init(Context) binds the application context; login is a plain stand-in
 * for the server's sign-in (any non-empty user id is accepted, the password is not checked) that
 * remembers the current user across restarts; messages are kept on the device by EMChatManager.
 * Callbacks arrive on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final String PREFS = "em_client";
    private static final String KEY_CURRENT_USER = "current_user";
    /** Error code passed to onError when the user id is empty. */
    private static final int ERROR_INVALID_USER_NAME = 101;

    private static final EMClient INSTANCE = new EMClient();

    public final String VERSION = "local-1.0";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager(this);
    private volatile Context context;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Binds the application context, reads the remembered user and loads the stored messages. */
    public void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (this) {
            this.context = app;
            currentUser = prefs().getString(KEY_CURRENT_USER, null);
        }
        chatManager.load(app);
    }

    /** The application context given to init, or null before init. */
    public Context getContext() {
        return context;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ERROR_INVALID_USER_NAME, "user id is empty");
                    }
                }
            });
            return;
        }
        setCurrentUser(username);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Forgets the current user; unbindToken has no meaning without a push server. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        setCurrentUser(null);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    private synchronized void setCurrentUser(String user) {
        currentUser = user;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_CURRENT_USER, user).apply();
        }
    }

    /** The stand-in's own settings, or null before init. */
    SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }
}
