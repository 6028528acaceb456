package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/** One handler of push Intents: {@link #process} takes the Intent when it matches and returns whether it did. */
public interface MessageHandler {
    boolean process(Intent intent, NotificationCallback notificationCallback);
}
