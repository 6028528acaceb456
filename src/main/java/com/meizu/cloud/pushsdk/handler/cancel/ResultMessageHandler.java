/*
 * Turns a result intent into a MessageRecord and acts on it. parseResult reads string, boolean,
 * long and int extras and logs a summary. It builds a MessageV3 with this app's package name and
 * wraps it with state, tag and retry count. processMessage reports through reportResult, which
 * picks a reporter by the retry count. handleMessage goes through reportError, which logs the
 * state and registers it with NotificationHelper as a notification id for the message's upload
 * package. isMatchingIntent accepts only one action together with one intent type.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class ResultMessageHandler extends BaseHandler {
    public ResultMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getFlags() {
        return 32768;
    }

    /**
     * Picks one of four LogReporter methods by retry count, from -2 to 1, each with the same
     * message fields plus the delayed-report millis. Any other count, such as 2 or 7, matches no
     * case and reports nothing. Because a missing retries extra becomes 0, such an intent goes to
     * reportResultZero.
     */
    protected void reportResult(MessageRecord messageRecord) {
        int retries = messageRecord.getRetries();
        // One tag is shared by the log lines of all four cases.
        String tag = StringDecryptor.decrypt("").intern();
        switch (retries) {
            case -2:
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
                LogReporter.reportResultMinusTwo(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
                LogReporter.reportResultMinusOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
                LogReporter.reportResultZero(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
                LogReporter.reportResultOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
        }
    }

    protected void reportError(MessageRecord result, NotificationCallback notificationCallback) {
        // The error text is a fixed prefix with the numeric state appended.
        String errorMessage = StringDecryptor.decrypt("").intern() + result.getState();
        DebugLogger.e(StringDecryptor.decrypt("").intern(), errorMessage);
        // The record's state, not a generated value, is what gets registered as the notification
        // id.
        NotificationHelper.addNotificationId(getContext(), result.getMessage().getUploadDataPackageName(),
                result.getState());
    }

    @Override
    protected void handleMessage(Object object, NotificationCallback notificationCallback) {
        // Throws ClassCastException for anything other than a MessageRecord.
        MessageRecord result = (MessageRecord) object;
        reportError(result, notificationCallback);
    }

    @Override
    public boolean isMatchingIntent(Intent intent) {
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        // The constant-first equals makes a null action simply return false.
        if(StringDecryptor.decrypt("").intern().equals(action)) {
            String entityType = getIntentType(intent);
            return StringDecryptor.decrypt("").intern().equals(entityType);
        }
        return false;
    }

    @Override
    protected void processMessage(Object object) {
        MessageRecord result = (MessageRecord) object;
        reportResult(result);
    }

    @Override
    protected Object extractMessage(Intent intent) {
        return parseResult(intent);
    }

    protected MessageRecord parseResult(Intent intent) {
        // Each of these string extras is null when absent. The boolean below defaults to false and
        // the timestamp to 0.
        String stateMessage = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        String stateCode = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        String seqId = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        String taskId = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        String deviceId = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        String appId = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        boolean encrypted = intent.getBooleanExtra(StringDecryptor.decrypt("").intern(), false);
        long pushTimestamp = intent.getLongExtra(StringDecryptor.decrypt("").intern(), 0);
        // StringBuilder writes a null value as the text "null", so the log line is still built
        // when extras are missing.
        StringBuilder log = new StringBuilder();
        log.append(StringDecryptor.decrypt("").intern());
        log.append(stateCode);
        log.append(StringDecryptor.decrypt("").intern());
        log.append(seqId);
        log.append(StringDecryptor.decrypt("").intern());
        log.append(taskId);
        log.append(StringDecryptor.decrypt("").intern());
        log.append(stateMessage);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), log.toString());
        // The package name comes from this app's own context, not from the intent. The intent's
        // app id is passed separately.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(),
                stateMessage, deviceId, taskId, stateCode, seqId, appId, encrypted, pushTimestamp);
        MessageRecord record = new MessageRecord(messageV3);
        String tag = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        // Both state and retries default to 0 when absent, which makes reportResult take its zero
        // case.
        int state = intent.getIntExtra(StringDecryptor.decrypt("").intern(), 0);
        int retries = intent.getIntExtra(StringDecryptor.decrypt("").intern(), 0);
        record.setState(state);
        record.setTag(tag);
        record.setRetries(retries);
        return record;
    }
}
