/*
 * Converts a push-switch intent into a PushSwitchStatus and delivers it to the callback's
 * onPushStatus. When the status code equals a fixed value, it also caches the status's two switch
 * flags for the intent's package. As in the register handler, parse prefers a string extra decoded
 * by StatusParser and otherwise reads a serialized status, which handle casts back.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class SwitchStatusHandler extends BaseHandler {
    public SwitchStatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandleType() {
        // Single-bit handler type, distinct from the sibling handlers' values.
        return 256;
    }

    protected void notifySwitchStatus(PushSwitchStatus switchStatus, NotificationCallback callback) {
        // A null status or a missing callback makes this a no-op.
        if (getCallback() != null && switchStatus != null) {
            getCallback().onPushStatus(getContext(), switchStatus);
        }
    }

    @Override
    protected void handle(Object object, NotificationCallback callback) {
        notifySwitchStatus((PushSwitchStatus) object, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        final String TAG = StringDecryptor.decrypt("").intern();
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        return StringDecryptor.decrypt("").intern().equals(action) &&
                StringDecryptor.decrypt("").intern().equals(getIntentMethod(intent));
    }

    @Override
    protected Object parse(Intent intent) {
        return parseSwitchStatus(intent);
    }

    protected PushSwitchStatus parseSwitchStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        PushSwitchStatus pushSwitchStatus;
        // The serializable extra is read only when the string extra is null or empty.
        if (!TextUtils.isEmpty(message)) {
            pushSwitchStatus = StatusParser.parsePushSwitchStatus(message);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(StringDecryptor.decrypt("").intern());
        }

        // equals is called on the constant, so a null code simply fails the test and nothing is
        // stored.
        if (pushSwitchStatus != null && StringDecryptor.decrypt("").intern().equals(pushSwitchStatus.getCode())) {
            // Flags are keyed by the intent's package, unlike RegisterStatusHandler, which keys
            // its values by this app's own package.
            String packageName = getIntentPackageName(intent);
            String tip = StringDecryptor.decrypt("").intern() + packageName
                    + StringDecryptor.decrypt("").intern() + pushSwitchStatus;
            DebugLogger.e(StringDecryptor.decrypt("").intern(), tip);
            // The notification-message switch and the through-message switch are stored
            // separately, each from its own getter.
            AliasStore.setNotificationMessageSwitch(getContext(), packageName, pushSwitchStatus.isSwitchNotificationMessage());
            AliasStore.setThroughMessageSwitch(getContext(), packageName, pushSwitchStatus.isSwitchThroughMessage());
        }

        // The status is returned even when the code does not match, so the callback still receives
        // it.
        return pushSwitchStatus;
    }
}
