/*
 * Builds and posts a notification from an item and optional bitmaps, with a broadcast
 * PendingIntent that carries the item back to CommandReceiver when tapped. repealNotifyById and
 * cancelNotify remove posted notifications by scanning the active ones for the shared tag. The
 * message id, cast to int, is both the notification id and the PendingIntent request code, so each
 * message gets its own entry and click intent, and a repeat of the same id replaces the earlier
 * one.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.chavesgu.scan.R;
import com.vivo.push.message.InsideNotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.sdk.CommandReceiver;

/**
 * Posts, repeals and cancels the push notifications, all under one tag with the message id as their
 * id. A click sends the notification back to the SDK's receiver as an InsideNotificationMessage.
 */
public final class NotifyAdapterUtil {
    /**
     * The tag keeps these notifications apart from the app's other notifications that have the
     * same id; both removal methods match on it.
     */
    static final String TAG = "push_client";
    static final String CHANNEL = "push_client";

    private NotifyAdapterUtil() {
    }

    public static void show(Context context, InsideNotificationItem item, long msgId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel is needed on API 26 and above; creating one that already exists with the
            // same values does nothing, so this runs on every show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.push_client_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // When the app has no icon, the platform default is used, because a notification without a
        // small icon is rejected.
        int smallIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.sym_def_app_icon;
        builder.setSmallIcon(smallIcon).setContentTitle(item.getTitle()).setContentText(item.getContent())
                .setAutoCancel(true).setContentIntent(clickIntent(context, item, msgId));
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The cast keeps only the low 32 bits, so ids 1 and 4294967297 map to the same
        // notification.
        manager.notify(TAG, (int) msgId, builder.build());
    }

    private static PendingIntent clickIntent(Context context, InsideNotificationItem item, long msgId) {
        Intent intent = new InsideNotificationMessage(context.getPackageName(), msgId, item).encode().toIntent();
        intent.setComponent(new ComponentName(context, CommandReceiver.class));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
        // code, so a reposted id opens the latest item; FLAG_IMMUTABLE stops the holder from
        // filling in the intent.
        return PendingIntent.getBroadcast(context, (int) msgId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Removes the notification of that message; false when it is not showing. */
    public static boolean repealNotifyById(Context context, long msgId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications lists only this app's posted notifications.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (TAG.equals(posted.getTag()) && posted.getId() == (int) msgId) {
                manager.cancel(TAG, (int) msgId);
                return true;
            }
        }
        return false;
    }

    /** Removes all push notifications. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (TAG.equals(posted.getTag())) {
                // Each matching notification is cancelled by its own id, so push notifications
                // with any id are removed, while the app's other tags stay.
                manager.cancel(TAG, posted.getId());
            }
        }
    }
}
