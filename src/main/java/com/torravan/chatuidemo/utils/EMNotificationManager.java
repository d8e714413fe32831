/*
 * Posts a system notification with a given text, and only while the app is not in the foreground.
 * getInstance keeps one instance per process, built from the application context, which holds the
 * NotificationManager service. Each notification uses the app label as its title, plays the
 * default notification sound and launches the app's start activity when tapped. The same fixed id
 * is used every time, so a new notification replaces the one shown before.
 */
package com.torravan.chatuidemo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.util.EasyUtils;

public class EMNotificationManager {
    private static final String TAG = "NotificationManager";
    private NotificationManager notificationManager = null;
    private Context context;
    /**
     * Used as both the notification id and the PendingIntent request code, so each post replaces
     * the previous notification and its tap action.
     */
    private static int ID_NOTIFICATION = 341;
    private static EMNotificationManager instance = null;

    private EMNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public static EMNotificationManager getInstance(Context context) {
        synchronized (EMNotificationManager.class) {
            if (instance == null) {
                synchronized (EMNotificationManager.class) {
                    // Keeps the application context rather than the caller's, so the singleton
                    // does not hold on to an activity.
                    instance = new EMNotificationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void sendNotification(String newsName) {
        // When the app is in the foreground, nothing is posted.
        if (!EasyUtils.isAppRunningForeground(context)) {
            //应用在后台
            try {

                String title = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
                String ttlContentStr = newsName;
                String packageName = context.getApplicationInfo().packageName;
				//默认通知声音
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Tapping opens the package's launcher activity; FLAG_UPDATE_CURRENT reuses the
                // existing PendingIntent for this request code and updates its extras.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                PendingIntent mPendingIntent = PendingIntent.getActivity(context, ID_NOTIFICATION, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setSound(defaultSoundUri)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setTicker(ttlContentStr)
                        .setContentText(ttlContentStr)
                        .setContentIntent(mPendingIntent);


                //create a notification
                Notification notification = mBuilder.build();
                
                notificationManager.notify(ID_NOTIFICATION, notification);
            } catch (Exception e) {
                // Any exception while building or posting is printed and dropped, so the caller is
                // never told.
                e.printStackTrace();
            }
        }
    }


}
