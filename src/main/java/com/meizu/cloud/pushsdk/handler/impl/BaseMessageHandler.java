/*
 * Narrows BaseHandler's hook chain for notification messages. Matching goes to isTargetIntent,
 * extraction to parseMessage and reporting to reportMessage, while handling splits on
 * getMessageCode. showNotification does nothing here until a subclass overrides it.
 * BaseHandler.process calls processMessage only when onMessageHandled was not called during
 * handling, so a subclass that reports the message itself and calls onMessageHandled keeps
 * reportMessage from running a second time.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/**
 * Base of the notification handlers, over {@link BaseHandler}'s steps: code 0 shows the notification, any other
 * code goes to handleMessage; the message is reported either way.
 */
public abstract class BaseMessageHandler extends BaseHandler {

    protected BaseMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        return isTargetIntent(intent);
    }

    @Override
    protected Object extractMessage(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    protected void handleMessage(Object message, NotificationCallback notificationCallback) {
        // A code of 0 casts the message to MessageV3, which throws ClassCastException for any
        // other type, so getMessageCode and parseMessage must agree on which messages carry code
        // 0.
        if (getMessageCode(message) == 0) {
            showNotification((MessageV3) message, notificationCallback);
        } else {
            // This resolves to the abstract one-argument overload, not to this method, so there is
            // no recursion.
            handleMessage(message);
        }
    }

    @Override
    protected void processMessage(Object message) {
        reportMessage(message);
    }

    public abstract boolean isTargetIntent(Intent intent);

    protected abstract Object parseMessage(Intent intent);

    protected abstract MessageV3 getMessageFromIntent(Intent intent);

    protected abstract void handleMessage(Object message);

    protected abstract void reportMessage(Object message);

    protected abstract int getMessageCode(Object message);

    protected abstract void logFailure(MessageV3 message);

    protected abstract void reportStatistics(MessageV3 message);

    protected abstract int getReportType(MessageV3 message);

    protected void showNotification(MessageV3 message, NotificationCallback notificationCallback) {
    }

    /**
     * Only writes an info log line built from the message's string form.
     */
    protected void afterShowNotification(MessageV3 message) {
        DebugLogger.i("BaseMessageHandler", "shown " + message);
    }
}
