package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/** Base of the unregister, tag and alias status handlers: {@link #process} matches, parses and delivers. */
public abstract class BaseHandler implements MessageHandler {

    private final Context context;
    private final HandlerCallback listener;

    protected BaseHandler(Context context, HandlerCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean process(Intent intent, NotificationCallback notificationCallback) {
        if (!matches(intent)) {
            return false;
        }
        deliver(parseIntent(intent), notificationCallback);
        return true;
    }

    public abstract int getType();

    public abstract boolean matches(Intent intent);

    protected abstract Object parseIntent(Intent intent);

    protected abstract void deliver(Object message, NotificationCallback notificationCallback);

    public Context getContext() {
        return context;
    }

    public HandlerCallback getListener() {
        return listener;
    }

    protected String getCommand(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }
}
