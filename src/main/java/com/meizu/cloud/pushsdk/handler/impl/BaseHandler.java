package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;

/**
 * Base of the message and status handlers. {@link #process} matches the Intent, takes its message out, handles it,
 * reports it (unless the handler reported it itself and said so through {@link #onMessageHandled}) and syncs state.
 * Subclasses override the hooks under either of two sets of names: getFlags, isMatchingIntent, extractMessage,
 * handleMessage, processMessage; or getHandleType, matches, parse, handle, report, sync.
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
        if (!isMatchingIntent(intent)) {
            return false;
        }
        Object message = extractMessage(intent);
        if (message == null) {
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

    protected String getIntentMethod(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }

    protected String getIntentType(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }

    /** The package the Intent is about, else the app's own. */
    protected String getIntentPackageName(Intent intent) {
        String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    protected String getPushId() {
        return AliasStore.getPushId(context, context.getPackageName());
    }

    /** Called by a handler that has delivered and reported the message itself. */
    protected void onMessageHandled(Context context, MessageV3 message) {
        reported = true;
    }

    public int getFlags() {
        return getHandleType();
    }

    public boolean isMatchingIntent(Intent intent) {
        return matches(intent);
    }

    protected Object extractMessage(Intent intent) {
        return parse(intent);
    }

    protected void handleMessage(Object message, NotificationCallback notificationCallback) {
        handle(message, notificationCallback);
    }

    protected void processMessage(Object message) {
        report(message);
    }

    public int getHandleType() {
        return 0;
    }

    public boolean matches(Intent intent) {
        return false;
    }

    protected Object parse(Intent intent) {
        return null;
    }

    protected void handle(Object message, NotificationCallback notificationCallback) {
    }

    protected void report(Object message) {
    }

    protected void sync(Object message) {
    }
}
