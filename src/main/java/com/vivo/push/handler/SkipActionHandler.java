/*
 * Handles a notification click command. It converts the InsideNotificationItem into a
 * UPSNotificationMessage, then acts only when the request id equals this app's package name. In
 * that case it cancels the shown notification and reports the click through PushManager2 with an
 * ExtrasMessage of type 1030. It then acts on the skip type: 1 opens the app through
 * ActivityLauncher, 2 opens a URI, 3 does nothing but the callback, and 4 starts an intent parsed
 * from a URI string after confining it to this package. Most paths end by handing the message to
 * NotificationCallbackTask on TaskExecutor.
 */
package com.vivo.push.handler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.ExtrasMessage;
import com.vivo.push.message.InsideNotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class SkipActionHandler extends PushMessageHandler {
    SkipActionHandler(PushCommand mCommand) {
        super(mCommand);
    }

    /**
     * Copies each entry with a non-null key as a string extra and returns the same intent; a null
     * map and null entries are skipped, while null values are still put.
     */
    static Intent addExtras(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    private void dispatchCallback(UPSNotificationMessage uPSNotificationMessage) {
        // The callback runs on TaskExecutor rather than the calling thread, and
        // NotificationCallbackTask receives both this handler and the message.
        TaskExecutor.execute(new NotificationCallbackTask(this, uPSNotificationMessage));
    }

    @Override
    protected final void onHandle(PushCommand pushCommand) {
        // The cast assumes every command routed here is an InsideNotificationMessage; any other
        // type throws ClassCastException.
        InsideNotificationMessage insideNotificationMessage = (InsideNotificationMessage) pushCommand;
        InsideNotificationItem item = insideNotificationMessage.getItem();
        String tag = StringDecryptor.decrypt("").intern();
        // Without an item there is nothing to convert, so the command is dropped after a debug
        // log.
        if (item == null) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationConverter.convert(item);
        String requestId = insideNotificationMessage.getRequestId();
        // Any request id other than this package name skips every action and falls through to the
        // error log at the end.
        boolean forThisApp = this.context.getPackageName().equals(requestId);
        if (forThisApp) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (forThisApp) {
            // The click report carries keys from decrypted strings: one constant value, the
            // message id, the package name and, when it is not empty, the app id.
            ExtrasMessage extrasMessage = new ExtrasMessage(1030L);
            HashMap<String, String> extras = new HashMap<>();
            extras.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            // From here requestId is reused as a scratch variable and no longer holds the request
            // id.
            requestId = String.valueOf(insideNotificationMessage.getMsgId());
            extras.put(StringDecryptor.decrypt("").intern(), requestId);
            requestId = this.context.getPackageName();
            extras.put(StringDecryptor.decrypt("").intern(), requestId);
            requestId = AppUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(requestId)) {
                extras.put(StringDecryptor.decrypt("").intern(), requestId);
            }
            extrasMessage.setExtras(extras);
            PushManager2.getInstance().sendCommand(extrasMessage);
            Logger.debug(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(message.getSkipType()).append(StringDecryptor.decrypt("").intern()).toString());
            String logMessage;
            switch (message.getSkipType()) {
                case 1:
                    // The launcher thread is not awaited, so the callback may be dispatched before
                    // the activity starts.
                    new Thread(new ActivityLauncher(this, this.context, message.getParams())).start();
                    dispatchCallback(message);
                    return;
                case 2:
                    logMessage = null;
                    requestId = message.getSkipContent();
                    // Only content starting with one of two decrypted prefixes is opened; anything
                    // else is logged as an error and the callback still fires.
                    boolean isSupportedUri = requestId.startsWith(StringDecryptor.decrypt("").intern()) || requestId.startsWith(StringDecryptor.decrypt("").intern());
                    if (isSupportedUri) {
                        Uri uri = Uri.parse(requestId);
                        Intent intent = new Intent(StringDecryptor.decrypt("").intern(), uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addExtras(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            // A start failure becomes a log message naming the URI instead of
                            // propagating.
                            logMessage = StringDecryptor.decrypt("").intern().concat(String.valueOf(uri));
                        }
                    } else {
                        logMessage = StringDecryptor.decrypt("").intern();
                        Logger.error(tag, logMessage);
                        dispatchCallback(message);
                        return;
                    }
                    // Only a failed start is logged
                    if (logMessage != null) {
                        Logger.error(tag, logMessage);
                    }
                    dispatchCallback(message);
                    return;
                case 3:
                    dispatchCallback(message);
                    return;
                case 4:
                    requestId = message.getSkipContent();
                    try {
                        // URI_INTENT_SCHEME restores package, component, selector and extras from
                        // the string, which is why the package checks below run before the intent
                        // is started.
                        Intent intent = Intent.parseUri(requestId, Intent.URI_INTENT_SCHEME);
                        String componentPackage = null;
                        String separator = StringDecryptor.decrypt("").intern();
                        String targetPackage = intent.getPackage();
                        String packageName;
                        // The intent may only target this app's own package and component
                        if (TextUtils.isEmpty(targetPackage) || this.context.getPackageName().equals(targetPackage)) {
                            if (intent.getComponent() != null) {
                                componentPackage = intent.getComponent().getPackageName();
                            }
                            if (TextUtils.isEmpty(componentPackage) || this.context.getPackageName().equals(componentPackage)) {
                                // Clearing the selector and pinning the package keep resolution
                                // inside this app even if the parsed URI named a selector.
                                intent.setSelector(null);
                                intent.setPackage(this.context.getPackageName());
                                intent.addFlags(335544320);
                                addExtras(intent, message.getParams());
                                // A resolved but non-exported activity is refused with no
                                // callback; an unresolved intent is still passed to startActivity,
                                // which then throws into the catch below.
                                ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                                if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                                    this.context.startActivity(intent);
                                } else {
                                    Logger.error(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(resolveActivityInfo.toString()).toString());
                                    return;
                                }
                            } else {
                                packageName = this.context.getPackageName();
                                // The separator joins this package and the intent's package in the
                                // rejection log, and the callback is skipped.
                                Logger.error(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(packageName).append(separator).append(intent.getPackage()).toString());
                                return;
                            }
                        } else {
                            packageName = this.context.getPackageName();
                            Logger.error(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(packageName).append(separator).append(intent.getPackage()).toString());
                            return;
                        }
                    } catch (Exception e2) {
                        // Parse errors and start failures are logged with the raw URI string,
                        // after which the callback is still dispatched.
                        Logger.error(tag, StringDecryptor.decrypt("").intern().concat(String.valueOf(requestId)), e2);
                    }
                    dispatchCallback(message);
                    return;
                default:
                    // Unknown skip types are logged and get no callback.
                    Logger.error(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(message.getSkipType()).toString());
                    return;
            }
        }
        // Reached only when the request id did not match this package; the message and the
        // comparison result are logged.
        Logger.error(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(message).append(StringDecryptor.decrypt("").intern()).append(forThisApp).toString());
    }
}
