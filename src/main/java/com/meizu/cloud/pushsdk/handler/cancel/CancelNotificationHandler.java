/*
 * Matches an intent whose action equals one fixed string and whose message payload has a schedule
 * type equal to another fixed value. It builds a TaskInfo from four string extras plus the
 * intent's package name, cancels the notification with that id and reports the cancel. parse
 * returns the TaskInfo that handle and report cast their argument back to, so the three hooks
 * share one type. Cancelling goes to both the system NotificationManager and the push core's
 * NotificationController.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.model.PushPayload;
import com.meizu.cloud.pushsdk.handler.model.TaskInfo;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class CancelNotificationHandler extends BaseHandler {
    public CancelNotificationHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandleType() {
        // Each handler in these files returns a different single-bit value (2^18 here, against
        // 2^9, 2^14 and 2^8 in the others).
        return 262144;
    }

    protected void reportNotification(TaskInfo taskInfo) {
        // Requires the TaskInfo's message and its report info to be non-null, because every
        // reported field is read through that chain.
        LogReporter.reportNotificationCancel(getContext(), taskInfo.getPackageName(),
                taskInfo.getMessage().getReportInfo().getDeviceId(),
                taskInfo.getMessage().getReportInfo().getTaskId(),
                taskInfo.getMessage().getReportInfo().getSeqId(),
                taskInfo.getMessage().getReportInfo().getPushTimestamp());
    }

    protected void cancelNotification(TaskInfo taskInfo, NotificationCallback callback) {
        NotificationManager systemNotificationManager = (NotificationManager) getContext()
                .getSystemService(StringDecryptor.decrypt("").intern());
        // If the system service lookup returns null, nothing is logged or cancelled, and the
        // controller is never consulted.
        if (systemNotificationManager != null) {
            String tip = StringDecryptor.decrypt("").intern() + taskInfo.getNotifyId();
            DebugLogger.e(StringDecryptor.decrypt("").intern(), tip);
            // The same notify id is cancelled in the system manager first and then in the push
            // core's controller, so both drop that notification.
            systemNotificationManager.cancel(taskInfo.getNotifyId());
            NotificationController notificationController = PushCore.getInstance(getContext()).getNotificationController();
            // When the core has no controller, only the system notification is cancelled.
            if (notificationController != null) {
                notificationController.cancel(taskInfo.getNotifyId());
            }
        }
    }


    @Override
    protected void handle(Object object, NotificationCallback callback) {
        cancelNotification((TaskInfo) object, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        final String TAG = StringDecryptor.decrypt("").intern();
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern());
        // switchType stays 0 when the message extra is empty or the payload has no schedule, so 0
        // is then what gets compared below.
        int switchType = 0;
        String message = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        if (!TextUtils.isEmpty(message)) {
            PushPayload payload = PushPayload.parse(message);
            if (payload.getSchedule() != null) {
                switchType = payload.getSchedule().getType();
            }
        }
        String action = intent.getAction();
        // Both parts must hold. The action must equal one fixed string, and the schedule type,
        // turned into text with String.valueOf, must equal another. For example, type 2 is
        // compared as "2".
        boolean result = StringDecryptor.decrypt("").intern().equals(action) &&
                StringDecryptor.decrypt("").intern().equals(String.valueOf(switchType));

        return result;
    }

    @Override
    protected void report(Object object) {
        reportNotification((TaskInfo) object);
    }

    @Override
    protected Object parse(Intent intent) {
        return buildMessage(intent);
    }

    protected TaskInfo buildMessage(Intent intent) {
        String messageKey = StringDecryptor.decrypt("").intern();
        String titleKey = StringDecryptor.decrypt("").intern();
        String notifyIdKey = StringDecryptor.decrypt("").intern();
        String appIdKey = StringDecryptor.decrypt("").intern();

        String message = intent.getStringExtra(messageKey);
        String title = intent.getStringExtra(titleKey);
        String notifyId = intent.getStringExtra(notifyIdKey);
        String appId = intent.getStringExtra(appIdKey);
        String packageName = getIntentPackageName(intent);

        // Extras missing from the intent come back from getStringExtra as null and are passed to
        // TaskInfo unchanged.
        return new TaskInfo(appId, packageName, message, notifyId, title);
    }
}
