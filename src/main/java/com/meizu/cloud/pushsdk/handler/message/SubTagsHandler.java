/*
 * Turns a broadcast intent carrying the outcome of a tag subscription into a SubTagsStatus and
 * passes it to the listener's onSubTagsStatus. matches filters on action and command, parseIntent
 * builds the status from the intent's extras, and deliver forwards it. Unlike the alias handler,
 * it stores nothing.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends BaseHandler {

    public SubTagsHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        // Type tag for this handler, distinct from the 4096 and 1024 used by the alias and
        // unregister handlers.
        return 2048;
    }

    protected void deliverStatus(SubTagsStatus subTagsStatus, NotificationCallback
            notificationCallback) {
        // Skips delivery when there is no listener or the status is null; the NotificationCallback
        // is not used.
        if (getListener() != null && subTagsStatus != null) {
            getListener().onSubTagsStatus(getContext(), subTagsStatus);
        }
    }

    @Override
    protected void deliver(Object message, NotificationCallback notificationCallback) {
        // The cast relies on the message coming from this handler's parseIntent.
        deliverStatus((SubTagsStatus) message, notificationCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        // Both checks must pass; a null action or command fails, since equals is called on the
        // constant.
        return StringDecryptor._se_v1("").intern().equals(intent.getAction()) &&
                StringDecryptor._se_v1("").intern().equals(getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected SubTagsStatus parseStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // The string extra wins when non-empty; otherwise the serializable extra is cast, giving
        // null if it is missing.
        return !TextUtils.isEmpty(message) ?
                StatusParser.parseSubTagsStatus(message) :
                (SubTagsStatus) intent.getSerializableExtra(
                        StringDecryptor._se_v1("").intern());
    }
}
