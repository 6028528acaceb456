package com.meizu.cloud.pushsdk.handler.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/**
 * Base of the click and pass-through handlers. {@link #process} matches the Intent, takes its message out, checks
 * that it is for this app, handles it and reports it unless the handler did so itself ({@link #onMessageHandled}).
 */
public abstract class BaseHandler implements MessageHandler {

    private final Context context;
    private final HandlerCallback callback;
    private boolean reported;

    protected BaseHandler(Context context, HandlerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean process(Intent intent, NotificationCallback notificationCallback) {
        if (!matchesIntent(intent)) {
            return false;
        }
        Object message = extractMessage(intent);
        if (message == null || !checkMessage(message, context.getPackageName())) {
            return true;
        }
        reported = false;
        handleObject(message, notificationCallback);
        if (!reported) {
            reportObject(message);
        }
        return true;
    }

    public abstract boolean matchesIntent(Intent intent);

    public abstract int getMessageType();

    protected abstract Object extractMessage(Intent intent);

    protected abstract void handleObject(Object message, NotificationCallback notificationCallback);

    protected void reportObject(Object message) {
    }

    protected boolean checkMessage(Object message, String packageName) {
        return true;
    }

    /** A message is for this app when it names no package or names the app's. */
    protected boolean validateMessage(MessageV3 message, String packageName) {
        return TextUtils.isEmpty(message.getUploadDataPackageName())
                || message.getUploadDataPackageName().equals(packageName);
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

    /** The device id the Intent names, else this device's. */
    protected String getDeviceId(Intent intent) {
        String deviceId = intent != null ? intent.getStringExtra(StringDecryptor._se_v1("").intern()) : null;
        return TextUtils.isEmpty(deviceId) ? DeviceIdUtils.getDeviceId(context) : deviceId;
    }

    /** The JSON the push-service app sent beside a serialized message. */
    protected String getExtra(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }

    /** Called by a handler that has delivered and reported the message itself. */
    protected void onMessageHandled(Context context, MessageV3 message) {
        reported = true;
    }
}
