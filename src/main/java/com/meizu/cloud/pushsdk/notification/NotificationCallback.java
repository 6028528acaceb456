package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a push message as a notification; the app hands one in with each Intent it dispatches. */
public interface NotificationCallback {
    void show(MessageV3 message);
}
