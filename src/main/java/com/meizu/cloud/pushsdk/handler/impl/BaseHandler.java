package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;

/**
 * Base of the push Intent handlers. {@link #process} matches the Intent, takes its message out, checks it
 * ({@link #checkMessage} lets every message pass; a handler that checks overrides it, as the click handler does to
 * drop a message for another app), handles it, reports it (unless the handler reported it itself and said so through
 * {@link #onMessageHandled}) and syncs state. Subclasses override the hooks under one of several sets of names,
 * each step's names falling through to the next: isMatchingIntent, matches, matchesIntent; extractMessage, parse,
 * parseIntent; handleMessage, handle, handleObject, deliver; processMessage, report, reportObject.
 */
public abstract class BaseHandler {

    /** The extra keys under which a push Intent carries its method, type, command, package, device id and extra JSON. */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_EXTRA = "extra";

    private final Context context;
    private final HandlerCallback callback;
    private boolean reported;

    protected BaseHandler(Context context, HandlerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Takes the Intent when it matches; returns whether it did. */
    public boolean process(Intent intent, NotificationCallback notificationCallback) {
        if (!isMatchingIntent(intent)) {
            return false;
        }
        Object message = extractMessage(intent);
        if (message == null || !checkMessage(message, context.getPackageName())) {
            return true;
        }
        reported = false;
        handleMessage(message, notificationCallback);
        if (!reported) {
            processMessage(message);
        }
        sync(message);
        return true;
    }

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    public HandlerCallback getListener() {
        return callback;
    }

    protected String getIntentMethod(Intent intent) {
        return intent.getStringExtra(EXTRA_METHOD);
    }

    protected String getIntentType(Intent intent) {
        return intent.getStringExtra(EXTRA_TYPE);
    }

    protected String getCommand(Intent intent) {
        return intent.getStringExtra(EXTRA_COMMAND);
    }

    /** The package the Intent is about, else the app's own. */
    protected String getIntentPackageName(Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    /** The device id the Intent names, else this device's. */
    protected String getDeviceId(Intent intent) {
        String deviceId = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ID) : null;
        return TextUtils.isEmpty(deviceId) ? DeviceIdUtils.getDeviceId(context) : deviceId;
    }

    /** The JSON the push-service app sent beside a serialized message. */
    protected String getExtra(Intent intent) {
        return intent.getStringExtra(EXTRA_EXTRA);
    }

    protected String getPushId() {
        return AliasStore.getPushId(context, context.getPackageName());
    }

    /** A message is for this app when it names no package or names the app's. */
    protected boolean validateMessage(MessageV3 message, String packageName) {
        return TextUtils.isEmpty(message.getUploadDataPackageName())
                || message.getUploadDataPackageName().equals(packageName);
    }

    /** Called by a handler that has delivered and reported the message itself. */
    protected void onMessageHandled(Context context, MessageV3 message) {
        reported = true;
    }

    public int getFlags() {
        return 0;
    }

    public int getHandleType() {
        return 0;
    }

    public int getMessageType() {
        return 0;
    }

    public int getType() {
        return 0;
    }

    public boolean isMatchingIntent(Intent intent) {
        return matches(intent);
    }

    public boolean matches(Intent intent) {
        return matchesIntent(intent);
    }

    public boolean matchesIntent(Intent intent) {
        return false;
    }

    protected Object extractMessage(Intent intent) {
        return parse(intent);
    }

    protected Object parse(Intent intent) {
        return parseIntent(intent);
    }

    protected Object parseIntent(Intent intent) {
        return null;
    }

    protected boolean checkMessage(Object message, String packageName) {
        return true;
    }

    protected void handleMessage(Object message, NotificationCallback notificationCallback) {
        handle(message, notificationCallback);
    }

    protected void handle(Object message, NotificationCallback notificationCallback) {
        handleObject(message, notificationCallback);
    }

    protected void handleObject(Object message, NotificationCallback notificationCallback) {
        deliver(message, notificationCallback);
    }

    protected void deliver(Object message, NotificationCallback notificationCallback) {
    }

    protected void processMessage(Object message) {
        report(message);
    }

    protected void report(Object message) {
        reportObject(message);
    }

    protected void reportObject(Object message) {
    }

    protected void sync(Object message) {
    }
}
