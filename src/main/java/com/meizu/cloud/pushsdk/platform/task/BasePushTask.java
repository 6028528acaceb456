/*
 * Runs one push request as a fixed template that subclasses fill in. process() first asks
 * isReady() whether the parameters are usable. It then either builds a status from the server,
 * when no local push service can take the request, or forwards intents to a resolved local
 * service. resolveServiceClass() records the matched package in servicePackage, which sendIntent()
 * and isOtherPackage() read later, so the availability check has to run before any intent is sent.
 * executeAsync() runs process() on the executor when one is set, and inline otherwise.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushServiceHelper;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * T is the status type that every hook builds and dispatches; a raw subclass works with plain
 * BasicPushStatus.
 */
public abstract class BasePushTask<T extends BasicPushStatus> {

    protected final Context context;
    protected final PushRequestBuilder pushApi;
    /**
     * When false, isServiceAvailable() is false, so process() takes the server branch.
     */
    protected boolean enabled = true;
    /**
     * When false, requests go to the server branch, and isOtherPackage() is also false.
     */
    protected boolean checkPackage = true;
    protected String appId;
    protected String appKey;
    protected String targetPackage;
    /**
     * May be null, in which case executeAsync() runs process() on the calling thread.
     */
    private ScheduledExecutorService executor;
    /**
     * Stays null until resolveServiceClass() finds a match, and keeps the last match after that.
     */
    private String servicePackage = null;

    public BasePushTask(final Context context, final String appId, final String appKey, PushRequestBuilder pushApi, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.pushApi = pushApi;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    protected abstract T buildFailStatus();

    protected abstract boolean isReady();

    protected abstract Intent buildIntent();

    /**
     * Null means process() sends only the intent from buildIntent().
     */
    protected Intent[] buildExtraIntents() {
        return null;
    }

    protected abstract T buildServerStatus();

    protected abstract T buildLocalStatus();

    protected abstract void dispatchStatus(T pushStatus);

    protected abstract int getType();

    /**
     * Both bounds are inclusive: 110000 and 200000 pass, 109999 and 200001 fail.
     */
    private boolean isCodeInRange(int code) {
        return code >= 110000 && code <= 200000;
    }

    /**
     * Because of short-circuiting, the service lookup, and so the refresh of servicePackage,
     * happens only when both flags are true.
     */
    protected boolean isServiceAvailable() {
        return checkPackage && enabled && !TextUtils
            .isEmpty(resolveServiceClass(context, StringDecryptor._se_v1("").intern()));
    }

    private boolean isErrorStatus(T pushStatus) {
        // A missing code counts as an error.
        if (TextUtils.isEmpty(pushStatus.getCode())) {
            return true;
        }
        int code = Integer.valueOf(pushStatus.getCode());
        // For example, 0, 404 and 1500 are errors, while 200, 1000 and 110000 are not.
        return (code > 200 && code < 600) || (code > 1000 && code < 2000) || code == 0;
    }

    protected boolean isSkipStatus() {
        // SubAliasTask returns 8, so it is never skipped.
        return 2 == getType() || 32 == getType();
    }


    private boolean isOtherPackage() {
        // Also true when servicePackage is still null, because equals(null) is false.
        return checkPackage && !context.getPackageName().equals(servicePackage);
    }

    /**
     * Looks up a service for the action, preferring a known package and falling back to the first match.
     */
    protected String resolveServiceClass(Context context, String action) {
        // An empty action, or no resolved service, returns null and leaves servicePackage
        // unchanged.
        String serviceName = null;
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(intent, 0);
            if (services != null) {
                // The first pass looks for a service in one fixed package, so that package wins
                // over the order the package manager returns.
                for (ResolveInfo info : services) {
                    if (StringDecryptor._se_v1("").intern().equals(info.serviceInfo.packageName)) {
                        servicePackage = info.serviceInfo.packageName;
                        serviceName = info.serviceInfo.name;
                        break;
                    }
                }
                // The fallback takes the first resolved service, whichever package it belongs to.
                if (TextUtils.isEmpty(serviceName) && services.size() > 0) {
                    servicePackage = services.get(0).serviceInfo.packageName;
                    serviceName = services.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + servicePackage);
        return serviceName;
    }

    protected void sendIntent(Intent intent) {
        try {
            // The target package and action are overwritten, so buildIntent() only needs to supply
            // extras.
            intent.setPackage(servicePackage);
            intent.setAction(StringDecryptor._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the remaining extra intents are still sent.
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * When work is queued, the result is true right away, whatever process() later decides.
     */
    public boolean executeAsync() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    process();
                }
            });
            return true;
        } else {
            return process();
        }
    }

    public boolean process() {
        String tag = StringDecryptor._se_v1("").intern();
        BasicPushStatus pushStatus = null;

        // Missing parameters: a failure status is built and delivered, and no service lookup runs.
        if (!isReady()) {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            pushStatus = buildFailStatus();
            dispatchStatus((T) pushStatus);
        } else if (!isServiceAvailable()) {
            pushStatus = buildServerStatus();
            DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + pushStatus);
            if (pushStatus != null) {
                // For skip types, one specific code ends the call with true and dispatches
                // nothing.
                if (isSkipStatus() && StringDecryptor._se_v1("").intern().equals(pushStatus.getCode())) {
                    return true;
                }
                // When the service belongs to another package, every server status is delivered
                // whatever its code.
                if (isOtherPackage()) {
                    DebugLogger
                        .e(tag, StringDecryptor._se_v1("").intern());
                    dispatchStatus((T) pushStatus);
                } else {
                    String codeStr = pushStatus.getCode();
                    if (TextUtils.isEmpty(codeStr)) {
                        // An empty code is replaced by a fixed default so that Integer.valueOf
                        // below receives a value.
                        codeStr = StringDecryptor._se_v1("").intern();
                    }
                    // This test reads the original code, not the defaulted codeStr.
                    if (StringDecryptor._se_v1("").intern().equals(pushStatus.getCode())) {
                        dispatchStatus((T) pushStatus);
                    }
                    int code = Integer.valueOf(codeStr);
                    // Only codes from 110000 to 200000 are dispatched here; a 404 is not
                    // dispatched, though the result below is still false.
                    if (isCodeInRange(code)) {
                        DebugLogger.e(tag,
                            StringDecryptor._se_v1("").intern() + code + StringDecryptor._se_v1("").intern() + pushStatus
                                .getMessage());
                        dispatchStatus((T) pushStatus);
                    }
                }
            }
        } else {
            DebugLogger.i(tag, StringDecryptor._se_v1("").intern());
            // For non-skip types, the local status is dispatched before the intents go out.
            if (!isSkipStatus()) {
                pushStatus = buildLocalStatus();
                if (pushStatus != null) {
                    DebugLogger
                        .e(tag, StringDecryptor._se_v1("").intern() + pushStatus);
                    dispatchStatus((T) pushStatus);
                }
            }
            Intent intent = buildIntent();
            if (intent != null) {
                sendIntent(intent);
            }
            Intent[] extraIntents = buildExtraIntents();
            if (extraIntents != null) {
                DebugLogger
                    .e(tag, StringDecryptor._se_v1("").intern() + extraIntents.length);
                for (Intent it : extraIntents) {
                    sendIntent(it);
                }
            }
            // Called once after all intents of this request have been handed to startService().
            PushServiceHelper.onRequestSent(context);
        }
        // No status (for example a skip type on the local branch) counts as success.
        if (pushStatus != null) {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + pushStatus.getCode());
            return !isErrorStatus((T) pushStatus);
        } else {
            return true;
        }
    }
}
