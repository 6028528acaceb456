/*
 * Subscribes, unsubscribes or reports a push alias for one push id, chosen by mode 0, 1 or 2. On
 * the local-service branch of process(), buildIntent() packs the parameters for modes 0 and 1, and
 * buildLocalStatus() answers mode 2 from the stored alias. On the server branch,
 * buildAliasStatus() checks AliasStore and the in-memory aliasStates map to skip a call that
 * already succeeded. Otherwise it calls pushApi and turns the response into a SubAliasStatus.
 * Statuses are delivered to targetPackage, or to the app's own package when that is empty.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.net.response.PushResponse;
import com.meizu.cloud.pushsdk.net.error.PushError;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasTask extends BasePushTask {

    /**
     * The key is targetPackage plus a separator plus mode. true means a call was started but not
     * confirmed, false means it was confirmed, and a missing key counts as unconfirmed.
     */
    private final Map<String, Boolean> aliasStates = new HashMap<String, Boolean>();
    /**
     * Defaults to 0, which subscribes.
     */
    private int mode;
    private String pushId;
    private String alias;


    public SubAliasTask(Context context, PushRequestBuilder pushApi, ScheduledExecutorService executor) {
        // appId, appKey and pushId start as null, so isReady() stays false until they are set.
        this(context, null, null, null, pushApi, executor);
    }

    public SubAliasTask(Context context, String appId, String appKey, PushRequestBuilder pushApi, ScheduledExecutorService executor) {
        super(context, appId, appKey,pushApi, executor);

    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public SubAliasTask(Context context,PushRequestBuilder pushApi,ScheduledExecutorService executor,boolean checkPackage) {
        this(context,pushApi,executor);
        this.checkPackage = checkPackage;
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, PushRequestBuilder pushApi, ScheduledExecutorService executor) {
        this(context, appId, appKey, pushApi, executor);
        this.pushId = pushId;
    }

    @Override
    protected boolean isReady() {
        // Ready only when all three values are non-empty.
        boolean success = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pushId);
        return !success;
    }

    @Override
    protected BasicPushStatus buildFailStatus() {
        return buildInvalidParamsStatus();
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = null;
        // Mode 2 sends no intent; buildLocalStatus() reports the alias instead.
        if (mode != 2) {
            intent = new Intent();
            intent.putExtra(StringDecryptor._se_v1("").intern(), appId);
            intent.putExtra(StringDecryptor._se_v1("").intern(), appKey);
            intent.putExtra(StringDecryptor._se_v1("").intern(), context.getPackageName());
            intent.putExtra(StringDecryptor._se_v1("").intern(), pushId);
            intent.putExtra(StringDecryptor._se_v1("").intern(), getType());
            intent.putExtra(StringDecryptor._se_v1("").intern(), mode);
            intent.putExtra(StringDecryptor._se_v1("").intern(), alias);
        }
        return intent;
    }

    @Override
    protected BasicPushStatus buildServerStatus() {
        return buildAliasStatus();
    }

    @Override
    protected BasicPushStatus buildLocalStatus() {
        return buildAliasResetStatus();
    }

    @Override
    protected void dispatchStatus(BasicPushStatus pushStatus) {
        sendSubAliasStatus((SubAliasStatus) pushStatus);
    }

    @Override
    protected int getType() {
        return 8;
    }

    protected void sendSubAliasStatus(SubAliasStatus status) {
        PlatformMessageSender.sendSubAliasStatus(context, TextUtils.isEmpty(targetPackage) ?
            context.getPackageName() : targetPackage, status);
    }

    /**
     * The message names the first missing value, checked in the order appId, appKey, pushId.
     */
    protected SubAliasStatus buildInvalidParamsStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(StringDecryptor._se_v1("").intern());
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        }
        return status;
    }

    protected SubAliasStatus buildAliasStatus() {
        PushResponse response = null;
        String successCode = StringDecryptor._se_v1("").intern();
        SubAliasStatus status = new SubAliasStatus();
        status.setPushId(pushId);
        status.setMessage("");
        // 0: subscribe alias, 1: unsubscribe alias, 2: report the stored alias
        switch (mode) {
            case 0:
                // Example: stored alias "a", request "a" and state false returns success with no
                // network call; if the state is missing or true, the call runs again.
                if (!alias.equals(loadAlias()) || hasState()) {
                    // The state is marked pending before the call, so a failed call is retried
                    // next time.
                    saveState(true);
                    // The alias is stored before the call only when the task is disabled and
                    // targetPackage equals one fixed package.
                    if (shouldClearAlias()) {
                        saveAlias(alias);
                    }
                    response = pushApi.subscribeAlias(appId, appKey, pushId, alias);
                } else {
                    status.setCode(successCode);
                    status.setAlias(alias);
                }
                break;
            case 1:
                // The unsubscribe is skipped only when nothing is stored and the last call was
                // confirmed.
                if (!TextUtils.isEmpty(loadAlias()) || hasState()) {
                    saveState(true);
                    if (shouldClearAlias()) {
                        saveAlias("");
                    }
                    response = pushApi.unsubscribeAlias(appId, appKey, pushId, alias);
                } else {
                    status.setCode(successCode);
                    status.setAlias("");
                }
                break;
            // Mode 2 answers from local storage only.
            case 2:
                status.setAlias(loadAlias());
                status.setCode(successCode);
                break;
        }
        // Any mode other than 0, 1 or 2 returns a status with no code.
        if (response != null) {
            if (response.isSuccess()) {
                // On success, the whole status is replaced by one parsed from the response body,
                // dropping the pushId and message set above.
                status = new SubAliasStatus((String) response.getResult());
                DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + status);
                // Only the success code clears the pending flag; any other server code leaves it
                // true for a retry.
                if (successCode.equals(status.getCode())) {
                    saveState(false);
                }
            } else {
                PushError error = response.getError();
                if (error.getReason() != null) {
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + error.getErrorCode() + StringDecryptor._se_v1("").intern() + error.getReason());
                }
                // On failure, the pushId is kept and the code becomes the numeric error code as a
                // string.
                status.setCode(String.valueOf(error.getErrorCode()));
                status.setMessage(error.getErrorMessage());
                DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + status);
            }
        }
        return status;
    }

    protected SubAliasStatus buildAliasResetStatus() {
        SubAliasStatus status = null;
        // Modes 0 and 1 return null, so process() dispatches nothing locally for them.
        if (mode == 2) {
            status = new SubAliasStatus();
            status.setCode(StringDecryptor._se_v1("").intern());
            status.setPushId(pushId);
            status.setAlias(loadAlias());
            status.setMessage(StringDecryptor._se_v1("").intern());
        }
        return status;
    }

    private void saveState(boolean isRegister) {
        aliasStates.put(targetPackage + StringDecryptor._se_v1("").intern() + mode, isRegister);
    }

    private void saveAlias(String alias) {
        // Aliases are stored per package, using the own package when targetPackage is empty.
        AliasStore.putAlias(context, TextUtils.isEmpty(targetPackage) ?
            context.getPackageName() : targetPackage, alias);
    }

    private String loadAlias() {
        return AliasStore.getAlias(context, TextUtils.isEmpty(targetPackage) ?
            context.getPackageName() : targetPackage);
    }

    private boolean hasState() {
        Boolean state = aliasStates.get(targetPackage + StringDecryptor._se_v1("").intern() + mode);
        // Both a missing entry and true mean the server call still has to be made.
        return state == null || state;
    }

    private boolean shouldClearAlias() {
        return !enabled && StringDecryptor._se_v1("").intern().equals(targetPackage);
    }
}
