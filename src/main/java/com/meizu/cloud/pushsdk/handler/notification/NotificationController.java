package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;

/** The app's shown push notifications: cancelling one also drops it from the ids kept for its package. */
public class NotificationController {

    private final Context context;

    public NotificationController(Context context) {
        this.context = context;
    }

    public void cancel(int notifyId) {
        NotificationHelper.cancelNotification(context, context.getPackageName(), notifyId);
    }
}
