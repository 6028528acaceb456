/*
 * Turns a broadcast intent carrying the outcome of unregistration into an UnRegisterStatus and
 * passes it to the listener's onUnRegisterStatus. matches filters on action and command, and
 * parseIntent builds the status from either a string or a serializable extra. On a successful
 * result, parsing also overwrites the registration value kept in AliasStore, so this handler
 * changes stored state as well as reporting it.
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
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class UnRegisterHandler extends BaseHandler {

    public UnRegisterHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        // Type tag for this handler, distinct from the 2048 and 4096 used by the tag and alias
        // handlers.
        return 1024;
    }

    protected void deliverStatus(UnRegisterStatus unRegisterStatus, NotificationCallback
            notificationCallback) {
        // Delivery happens only when a listener exists and the status is non-null.
        if (getListener() != null && unRegisterStatus != null) {
            getListener().onUnRegisterStatus(getContext(), unRegisterStatus);
        }
    }

    @Override
    protected void deliver(Object message, NotificationCallback notificationCallback) {
        // Assumes the message is the UnRegisterStatus produced by parseIntent; another type throws
        // ClassCastException.
        deliverStatus((UnRegisterStatus) message, notificationCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        // A null action or command makes this false instead of throwing, because each comparison
        // starts from the constant.
        return StringDecryptor._se_v1("").intern().equals(intent.getAction()) &&
                StringDecryptor._se_v1("").intern().equals(getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected UnRegisterStatus parseStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A non-empty string extra is parsed; otherwise the serializable extra is cast, which
        // yields null when it is absent.
        UnRegisterStatus unRegisterStatus = !TextUtils.isEmpty(message) ?
                StatusParser.parseUnRegisterStatus(message) :
                    (UnRegisterStatus) intent
                        .getSerializableExtra(StringDecryptor._se_v1("").intern());
        // Clear the stored value once unregistration succeeded
        if (unRegisterStatus != null && unRegisterStatus.isUnRegisterSuccess()) {
            // A failed or null status skips this write and leaves the stored value unchanged.
            AliasStore.putRegistrationValue(getContext(), "", getContext().getPackageName());
        }
        // The status is returned whether or not it reports success, so the listener also sees
        // failures.
        return unRegisterStatus;
    }
}
