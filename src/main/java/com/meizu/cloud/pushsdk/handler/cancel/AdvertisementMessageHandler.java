/*
 * Handles an intent that carries a parcelable MessageV3. isMatchingIntent accepts it only when
 * both its action and the type from getIntentType equal fixed strings, and extractMessage reads
 * the parcelable extra. handleMessage passes the message on to handleMessageV3. That method first
 * records and reports advertisement data, then hands the message to the callback only if it has
 * both a title and content. It then reports an upload event through processMessage and finishes
 * with onMessageHandled.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class AdvertisementMessageHandler extends BaseHandler {
    /**
     * Same context given to super. It is used for AliasStore, the advertisement report and
     * onMessageHandled, while the other calls use getContext().
     */
    private Context context;

    public AdvertisementMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    /**
     * Does nothing unless an advertisement option exists and its package is non-empty. The
     * timestamp is keyed by getAdPackage, but the event reports getAdInstallPackage, so the two
     * package names can differ.
     */
    private void reportAdvertisement(MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null
                && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            AliasStore.saveTimestamp(this.context, messageV3.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            LogReporter.reportAdvertisementEvent(this.context, messageV3.getAdvertisementOption().getAdInstallPackage(),
                    messageV3.getDeviceId(), messageV3.getTaskId(),
                    messageV3.getSeqId(), messageV3.getPushTimestamp());
        }
    }

    @Override
    public int getFlags() {
        return 1048576;
    }

    /**
     * The order is advertisement report, then the optional callback, then the upload report, then
     * onMessageHandled. A null message skips all four.
     */
    protected void handleMessageV3(MessageV3 messageV3, NotificationCallback notificationCallback) {
        if (messageV3 == null)
            return;
        // Runs before the title/content check, so the advertisement is recorded even when the
        // callback is skipped.
        reportAdvertisement(messageV3);
        // Both fields must be non-empty. For example, a message with title "" and some content
        // gets no callback but is still reported twice.
        if (!TextUtils.isEmpty(messageV3.getTitle())
                && !TextUtils.isEmpty(messageV3.getContent())) {
            if (getCallback() != null) {
                getCallback().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
        }
        processMessage(messageV3);
        onMessageHandled(context, messageV3);
    }

    @Override
    protected void handleMessage(Object object, NotificationCallback notificationCallback) {
        // Any object that is not a MessageV3 throws ClassCastException here. A null casts fine and
        // makes handleMessageV3 return at once.
        MessageV3 message = (MessageV3) object;
        handleMessageV3(message, notificationCallback);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        // The constant is on the left of equals, so a null action gives false instead of a
        // NullPointerException.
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
        LogReporter.reportMessageEvent(
                getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }

    protected MessageV3 parseMessage(Intent intent) {
        // getParcelableExtra returns null when the extra is absent.
        return intent.getParcelableExtra(StringDecryptor.decrypt("").intern());
    }
}
