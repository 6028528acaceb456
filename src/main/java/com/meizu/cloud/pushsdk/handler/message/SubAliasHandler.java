/*
 * Turns a broadcast intent carrying the outcome of an alias subscription into a SubAliasStatus and
 * hands it to the registered listener. matches decides whether an intent belongs to this handler,
 * parseIntent builds the status, and deliver forwards it to onSubAliasStatus. Parsing also writes
 * state: when the status code equals a fixed value, the alias is saved through AliasStore.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class SubAliasHandler extends BaseHandler {

    public SubAliasHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    /**
     * Keys the alias by the current app's package name, taken from the handler's context.
     */
    private void saveAlias(String alias) {
        AliasStore.putAlias(getContext(), getContext().getPackageName(), alias);
    }

    @Override
    public int getType() {
        // Type tag for this handler; the tag and unregister handlers return 2048 and 1024.
        return 4096;
    }

    protected void deliverStatus(SubAliasStatus subAliasStatus,
                                 NotificationCallback notificationCallback) {
        // Does nothing when no listener is set or parsing produced null; the NotificationCallback
        // is ignored.
        if (getListener() != null && subAliasStatus != null) {
            getListener().onSubAliasStatus(getContext(), subAliasStatus);
        }
    }

    @Override
    protected void deliver(Object message, NotificationCallback notificationCallback) {
        // The cast assumes the message came from this handler's parseIntent; any other type throws
        // ClassCastException.
        deliverStatus((SubAliasStatus) message, notificationCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        // Logs first, then requires both the intent action and getCommand's result to equal fixed
        // strings; calling equals on the constant makes a null action or command give false.
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        return StringDecryptor._se_v1("").intern().equals(intent.getAction()) &&
                StringDecryptor._se_v1("").intern().equals(getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected SubAliasStatus parseStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A non-empty string extra is parsed with StatusParser; otherwise the serializable extra
        // is cast, which gives null when that extra is absent.
        SubAliasStatus subAliasStatus = !TextUtils.isEmpty(message) ?
                StatusParser.parseSubAliasStatus(message) :
                    (SubAliasStatus) intent
                        .getSerializableExtra(StringDecryptor._se_v1("").intern());
        if (subAliasStatus != null) {
            String code = subAliasStatus.getCode();
            // Only a code equal to the fixed value saves the alias; the constant-first equals also
            // handles a null code.
            if (StringDecryptor._se_v1("").intern().equals(code)) {
                saveAlias(subAliasStatus.getAlias());
            }
        }
        return subAliasStatus;
    }
}
