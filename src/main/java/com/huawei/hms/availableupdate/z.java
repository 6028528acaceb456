/*
 * Runs one update path from the bridge activity: on creation it shows an a0 dialog or launches an
 * intent carrying clientPackageName, then turns the launched activity's result into an exit code.
 * If the launch fails, handOnToNext(false) is tried; once handed on, results and key events go to
 * next. Fields shared with p (updateBean, updateType, clientPackageName, dialog, handedOn, next)
 * connect the steps, and updateType must be 5 for a result to be handled here. Exit codes are 0
 * when isInstalled succeeds, 8 on failure and 13 on cancel.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class z extends p {
    // When several activities can handle the intent, pin it to a listed package
    public final void setListedPackage(Intent intent) {
        // Assumes a non-null activity; startStoreActivity checks for that before calling here.
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves == null) {
            return;
        }
        if (resolves.isEmpty()) {
            return;
        }
        List<String> packageWhiteList = new ArrayList<>();
        String requestStatus = StringDecryptor.decrypt("").intern();
        packageWhiteList.add(requestStatus);
        requestStatus = StringDecryptor.decrypt("").intern();
        packageWhiteList.add(requestStatus);
        requestStatus = StringDecryptor.decrypt("").intern();
        packageWhiteList.add(requestStatus);
        // With a single match there is nothing to choose between, so the intent is left without a
        // package.
        if (resolves.size() == 1) {
            return;
        }
        // The first match, in package manager order, whose package is listed wins; if none is
        // listed the intent stays unpinned.
        for (ResolveInfo resolve : resolves) {
            String targetPkg = resolve.activityInfo.packageName;
            if (packageWhiteList.contains(targetPkg)) {
                intent.setPackage(targetPkg);
                return;
            }
        }
    }

    @Override
    public void onCancel(AbstractDialog dialog) {
        String requestStatus = StringDecryptor.decrypt("").intern();
        String requestStatus1 = StringDecryptor.decrypt("").intern();
        HMSLog.i(requestStatus, requestStatus1);

        // Only an a0 dialog ends the update on cancel, with exit code 13; other dialogs are just
        // logged.
        if (dialog instanceof a0) {
            cancelUpdate();
        }
    }

    @Override
    public void showDialog(Class<? extends AbstractDialog> stateTo) {
        // Any current dialog is dismissed first; the dialog field is replaced only if the new one
        // is created without error.
        dismissDialog();
        try {
            // Needs an accessible no-argument constructor; on failure the error is logged and
            // dialog keeps its old value.
            AbstractDialog state = stateTo.newInstance();
            // A non-empty clientAppName is overwritten with a resource string, and that new value
            // stays in the field after the a0 dialog gets it.
            if (!TextUtils.isEmpty(clientAppName) && state instanceof a0) {
                clientAppName = ResourceLoaderUtil.getString(StringDecryptor.decrypt("")
                        .intern());
                ((a0) state).a(clientAppName);
            }
            state.a(this);
            dialog = state;
        } catch(InstantiationException | IllegalAccessException | IllegalStateException e) {
            String requestStatus = StringDecryptor.decrypt("").intern() + e.getMessage();
            HMSLog.e(StringDecryptor.decrypt("").intern(), requestStatus);
        }
    }


    @Override
    public void onDoWork(AbstractDialog dialog) {
        String requestStatus = StringDecryptor.decrypt("").intern();
        String requestStatus1 = StringDecryptor.decrypt("").intern();
        HMSLog.i(requestStatus, requestStatus1);

        // Only an a0 dialog starts the launch, after its b() call.
        if (dialog instanceof a0) {
            dialog.b();
            // If the launch fails and no next handler takes over, finish with 8; if one does, 8 is
            // only recorded and the next handler carries on.
            if (!startStoreActivity()) {
                if (!handOnToNext(false)) {
                    final int exitCode = 8;
                    finishBridge(exitCode, updateType);
                } else {
                    recordResult(8, updateType);
                }
            }
        }
    }

    public final boolean startStoreActivity() {
        String TAG = StringDecryptor.decrypt("").intern();
        Activity activity = getActivity();
        // Returning false lets the caller fall back to handOnToNext.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(clientPackageName)) {
            return false;
        }

        try {
            Intent localIntent = new Intent();
            String requestStatus = StringDecryptor.decrypt("").intern();
            localIntent.setAction(requestStatus);
            requestStatus = StringDecryptor.decrypt("").intern();
            localIntent.putExtra(requestStatus, clientPackageName);

            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper pmHelper = new PackageManagerHelper(activity);
                requestStatus = StringDecryptor.decrypt("").intern();
                int targetCode = pmHelper.getPackageVersionCode(requestStatus);
                requestStatus = StringDecryptor.decrypt("").intern() + targetCode;
                HMSLog.i(TAG, requestStatus);
                // Only a version code of exactly 1 takes this branch: the intent goes to a new
                // task without a request code, so onBridgeActivityResult never gets 2005 from it.
                int notFullCode = 1;
                if (targetCode == notFullCode) {
                    requestStatus = StringDecryptor.decrypt("").intern();
                    HMSLog.i(TAG, requestStatus);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setListedPackage(localIntent);
                    activity.startActivity(localIntent);
                    return true;
                }
            }

            requestStatus = StringDecryptor.decrypt("")
                    .intern();
            HMSLog.i(TAG, requestStatus);
            setListedPackage(localIntent);
            // The result comes back to onBridgeActivityResult under request code 2005.
            activity.startActivityForResult(localIntent, getRequestCode());
            return true;
        } catch(ActivityNotFoundException e) {
            HMSLog.e(TAG, StringDecryptor.decrypt("")
                    .intern());
            return false;
        }
    }

    public void cancelUpdate() {
        int exitCode = 13;
        finishBridge(exitCode, updateType);
    }

    @Override
    public int getRequestCode() {
        // Ties the launch in startStoreActivity to its result in onBridgeActivityResult.
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);

        // Without updateBean no dialog is shown and nothing is launched.
        if (updateBean == null) {
            return;
        }

        // Set before any launch so that onBridgeActivityResult accepts the result.
        updateType = 5;

        // Confirmation needs both isNeedConfirm() and an app name; otherwise the launch starts at
        // once.
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(clientAppName)) {
            showDialog(a0.class);
        } else {
            if (!startStoreActivity()) {
                if (!handOnToNext(false)) {
                    final int exitCode = 8;
                    finishBridge(exitCode, updateType);
                } else {
                    recordResult(8, updateType);
                }
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Once handed on, the next handler owns every result.
        if (handedOn && next != null) {
            return next.onBridgeActivityResult(requestCode, resultCode, data);
        }

        // Example: requestCode 2005 with updateType 5 and isInstalled false finishes with 8; any
        // other request code returns false, and nothing is finished.
        if (this.updateType == 5 && requestCode == getRequestCode()) {
            int exitCode = 8;
            if (isInstalled(clientPackageName, clientVersionCode)) {
                exitCode = 0;
                finishBridge(exitCode, updateType);
            } else {
                finishBridge(exitCode, updateType);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (handedOn && next != null) {
            next.onKeyUp(keyCode, event);
            return;
        }
        // Back only cancels and closes the activity; no finishBridge exit code is sent from here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String TAG = StringDecryptor.decrypt("").intern();
            String requestStatus = StringDecryptor.decrypt("").intern();
            HMSLog.i(TAG, requestStatus);
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
        }
    }
}
