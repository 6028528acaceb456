package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/**
 * Base of the notification handlers. {@link #process} matches the Intent and takes its message out; code 0 shows
 * the notification, any other code goes to handleMessage; the message is reported either way.
 */
public abstract class BaseMessageHandler implements MessageHandler {

    private final Context context;
    private final HandlerCallback callback;

    protected BaseMessageHandler(Context context, HandlerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean process(Intent intent, NotificationCallback notificationCallback) {
        if (!isTargetIntent(intent)) {
            return false;
        }
        Object message = parseMessage(intent);
        if (message == null) {
            return true;
        }
        if (getMessageCode(message) == 0) {
            showNotification((MessageV3) message, notificationCallback);
        } else {
            handleMessage(message);
        }
        reportMessage(message);
        return true;
    }

    public abstract int getMessageType();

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

    protected void afterShowNotification(MessageV3 message) {
        DebugLogger.i("BaseMessageHandler", "shown " + message);
    }

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    protected String getIntentMethod(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }
}
