/*
 * Matches an intent by fixed action and method strings, takes one string extra as the message and
 * hands it to the callback's onStringMessage. parse returns the raw extra, and handle casts it
 * back to String, so no decoding happens in between.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class StringHandler extends BaseHandler {
    public StringHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandleType() {
        // Single-bit handler type, distinct from the sibling handlers' values.
        return 16384;
    }

    @Override
    protected void handle(Object object, NotificationCallback callback) {
        notifyString((String) object, callback);
    }

    protected void notifyString(String string, NotificationCallback callback) {
        // A missing extra arrives as null and is dropped here, while an empty string is still
        // delivered.
        if (getCallback() != null && string != null) {
            getCallback().onStringMessage(getContext(), string);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        final String TAG = StringDecryptor.decrypt("").intern();
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        // Both the action and the method from getIntentMethod must equal their fixed strings.
        return StringDecryptor.decrypt("").intern().equals(action) &&
                StringDecryptor.decrypt("").intern().equals(getIntentMethod(intent));
    }

    @Override
    protected Object parse(Intent intent) {
        return parseString(intent);
    }

    protected String parseString(Intent intent) {
        return intent.getStringExtra(StringDecryptor.decrypt("").intern());
    }
}
