/*
 * Takes an intent whose MessageV3 arrives as a parcelable extra, after isMatchingIntent has
 * checked its action and intent type against fixed strings. handleMessage sends the message to
 * handleMessageV3. That method hands every non-null message to the callback with no content check,
 * reports an upload event through processMessage, and then calls onMessageHandled.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class UploadMessageHandler extends BaseHandler {
    /**
     * Copy of the constructor's context, used only for onMessageHandled. The callback and the
     * reporter use getContext().
     */
    private Context context;

    public UploadMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public int getFlags() {
        return 128;
    }

    /**
     * A null message, for example from a missing extra, returns before the callback and the
     * report.
     */
    protected void handleMessageV3(MessageV3 messageV3, NotificationCallback notificationCallback) {
        if (messageV3 == null)
            return;
        // There is no title or content check, so any non-null message reaches the callback.
        if (getCallback() != null) {
            getCallback().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
        processMessage(messageV3);
        onMessageHandled(context, messageV3);
    }

    @Override
    protected void handleMessage(Object object, NotificationCallback notificationCallback) {
        // Throws ClassCastException if the extracted object is not a MessageV3.
        MessageV3 message = (MessageV3) object;
        handleMessageV3(message, notificationCallback);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        // With the constant first, a null action falls through to false.
        if(StringDecryptor.decrypt("").intern().equals(action)) {
            String entityType = getIntentType(intent);
            return StringDecryptor.decrypt("").intern().equals(entityType);
        }
        return false;
    }

    @Override
    protected void processMessage(Object object) {
        MessageV3 message = (MessageV3) object;
        reportUpload(message);
    }

    @Override
    protected Object extractMessage(Intent intent) {
        return parseMessage(intent);
    }

    protected void reportUpload(MessageV3 message) {
        // Sends the upload package name, device, task and sequence ids and the push timestamp, all
        // read from the message.
        LogReporter.reportMessageEvent(
                getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }

    protected MessageV3 parseMessage(Intent intent) {
        // Returns null when the extra is missing.
        return intent.getParcelableExtra(StringDecryptor.decrypt("").intern());
    }
}
