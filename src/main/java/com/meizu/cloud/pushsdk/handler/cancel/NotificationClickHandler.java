/*
 * Turns a notification-click intent into an opened screen, a listener callback and a statistics
 * report. matchesIntent accepts an intent only when both its action and getIntentMethod equal
 * fixed values. extractMessage then reads a MessageV3 from a string extra, a parcelable extra or a
 * serializable MPushMessage, in that order. checkMessage validates it through BaseHandler, and
 * handleObject hands it to handleMessage. handleMessage starts the activity chosen by the
 * message's click type, notifies the callback, reports the click and finally calls
 * onMessageHandled.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.model.ReportParams;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.LogReporter;

import java.util.Map;

public class NotificationClickHandler extends BaseHandler {

    /**
     * Kept in its own field so that handleMessage can pass it to onMessageHandled; every other
     * place reads the context through getContext().
     */
    private Context context;

    public NotificationClickHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern());
        String value = intent.getAction();
        String type = StringDecryptor.decrypt("").intern();
        // A null action fails this equals test, so intents without an action never match.
        if (type.equals(value)) {
            value = getIntentMethod(intent);
            type = StringDecryptor.decrypt("").intern();
            // The action alone is not enough: the method extra must also hold the expected value,
            // or the intent is left for other handlers.
            if (type.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMessageType() {
        return 0x40;
    }

    protected void handleMessage(MessageV3 message, NotificationCallback callback) {
        // A null message returns at once, so nothing is launched, reported or marked as handled.
        if(message == null) { return; }
        // The launch runs before the callback, and its failures are caught inside
        // startClickActivity, so the callback and the report still happen when no activity could
        // be started.
        startClickActivity(message);
        // The listener is told only when both title and content are non-empty; the report and
        // onMessageHandled run either way.
        if(!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent()) && (getCallback() != null)) {
           getCallback().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(message) );
        }
        reportObject(message);
        onMessageHandled(context,message);
    }

    @Override
    protected void reportObject(Object message) {
        // The cast assumes the object came from extractMessage; any other type throws
        // ClassCastException.
        reportStatistics((MessageV3) message);
    }

    protected boolean verifyMessage(MessageV3 message, String appId) {
        return validateMessage(message, appId);
    }

    @Override
    protected boolean checkMessage(Object message, String appId) {
        return verifyMessage((MessageV3) message, appId);
    }

    @Override
    protected void handleObject(Object message, NotificationCallback callback) {
        handleMessage((MessageV3)message, callback);
    }

    protected void reportStatistics(MessageV3 message) {
        Context app = getContext();
        String pkgName = message.getUploadDataPackageName();
        // When the message carries no device id, the value is taken from getDeviceId with a null
        // intent.
        String deviceId = TextUtils.isEmpty(message.getDeviceId()) ? getDeviceId((Intent)null) :
                message.getDeviceId();
        String taskId = message.getTaskId();
        String seqId = message.getSeqId();
        long timeStamp = message.getPushTimestamp();
        LogReporter.report(app, pkgName, deviceId, taskId,
                seqId, timeStamp);
    }

    private void startClickActivity(MessageV3 message) {
        // Stores 0 for the message's package name before the intent is built; this happens even
        // when no activity ends up being started.
        AliasStore.save(getContext(), message.getPackageName(), 0);
        Intent intent = buildClickIntent(getContext(), message);
        if (intent != null) {
            // getContext() need not be an Activity, and Android requires this flag to start an
            // activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
            }
        }
    }

    private Intent buildClickIntent(Context context, MessageV3 message) {
        Intent intent = null;
        // Target package: the URI package if set, else the upload-data package. For example, an
        // empty URI package with upload package "p" gives "p".
        String pkgName = message.getUriPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = message.getUploadDataPackageName();
        }
        String msg = StringDecryptor.decrypt("").intern() + pkgName;
        String tag = StringDecryptor.decrypt("").intern();
        DebugLogger.i(tag, msg);
        if (0 == message.getClickType()) {
            // Returns null when the package has no launch entry, in which case nothing is started
            // and no report extra is added.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if ((intent != null) && (message.getParamsMap() != null)) {
                for (Map.Entry entry : message.getParamsMap().entrySet()) {
                    msg =  StringDecryptor.decrypt("").intern() + (String) entry.getKey() +
                            StringDecryptor.decrypt("").intern() + (String) entry.getValue();
                    DebugLogger.i(tag, msg);
                    // Only entries with a non-empty key and a non-empty value become extras. For
                    // example, {a=1, b=""} adds only "a".
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }

        } else if (1 == message.getClickType()) {
            // Click type 1 builds an explicit intent aimed at the message's activity inside the
            // chosen package.
            intent = new Intent();
            if (message.getParamsMap() != null) {
                for (Map.Entry entry : message.getParamsMap().entrySet()) {
                    msg =  StringDecryptor.decrypt("").intern() + (String) entry.getKey()
                            + StringDecryptor.decrypt("").intern() + (String) entry.getValue();
                    DebugLogger.i(tag, msg);
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            intent.setClassName(pkgName, message.getActivity());
            DebugLogger.i(tag, intent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == message.getClickType()) {
            // Click type 2 opens the web URL with a fixed action. It is limited to the URI package
            // only, ignoring the upload-data fallback chosen above.
            Uri uri = Uri.parse(message.getWebUrl());
            intent = new Intent(StringDecryptor.decrypt("").intern(), uri);
            pkgName = message.getUriPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
                DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + pkgName);
            }
        } else if (3 == message.getClickType()) {
            // Click type 3, like any unlisted type, leaves the intent null, so nothing is
            // launched.
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
        }

        if(intent != null){
            // Every built intent carries a JSON report string whose appId field is set to the
            // message's task id.
            String reportInfo = ReportParams.newBuilder().setAppId(message.getTaskId()).build().toJsonString();
            intent.putExtra(StringDecryptor.decrypt("").intern(), reportInfo);
        }
        return intent;
    }

    protected MessageV3 readMessageFromIntent(Intent intent) {
        DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        String message = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        // A non-empty string extra is parsed directly; a null or empty one falls back to the
        // object extras.
        if (!TextUtils.isEmpty(message)) {
            return parseMessage(message);
        }

        return restoreMessage(intent);
    }

    private MessageV3 parseMessage(String message) {
        return MessageV3Parser.parse(message);
    }

    /**
     * Tries the parcelable extra first. If it is absent or reading it throws an Exception, the
     * serializable MPushMessage under the same key is converted instead.
     */
    private MessageV3 restoreMessage(Intent intent) {
        String fallbackMessage = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        String key = StringDecryptor.decrypt("").intern();
        try {
            try {
                MessageV3 messageV3 = (MessageV3) intent.getParcelableExtra(key);
                if (messageV3 != null) {
                    return messageV3;
                }
            } catch (Exception e) {
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
            }
        } catch (Throwable e) {
            // the serialized message is still parsed before the error is rethrown
            DebugLogger.e(tag, fallbackMessage);
            MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(key);
            MessageV3.parse(getExtra(intent), getDeviceId(intent),
                    mPushMessage.getTaskId(), mPushMessage);
            throw e;
        }
        // Reached when the parcelable extra was null or its read failed with an Exception.
        DebugLogger.e(tag, fallbackMessage);
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(key);
        // Returns null when neither extra is present; otherwise the MPushMessage is combined with
        // the intent's extra data, device id and task id.
        return mPushMessage == null ? null : MessageV3.parse(getExtra(intent), getDeviceId(intent),
                mPushMessage.getTaskId(), mPushMessage);
    }

    @Override
    protected Object extractMessage(Intent intent) {
        return readMessageFromIntent(intent);
    }

}
