package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.lang.ref.WeakReference;

/**
 * A delegate of the update bridge activity: one way to bring an app up to date. It reads the request (an
 * UpdateBean extra of the bridge's intent), shows its dialogs and finishes the bridge with an exit code
 * (0 updated, 8 failed, 13 cancelled). When it gives up it may hand on to the next delegate.
 */
public abstract class p {
    public static final String EXTRA_UPDATE_BEAN = "update_bean";
    public static final String EXTRA_RESULT = "update_result";
    private static final String TAG = "UpdateDelegate";

    public p next;
    public UpdateBean updateBean;
    public AbstractDialog dialog;
    public boolean handedOn;
    public int updateType;
    public String clientPackageName;
    public String clientAppName;
    public int clientVersionCode;
    private WeakReference<Activity> activity;

    public abstract void onCancel(AbstractDialog dialog);

    public abstract void onDoWork(AbstractDialog dialog);

    public abstract void showDialog(Class<? extends AbstractDialog> dialogClass);

    public abstract int getRequestCode();

    public void onBridgeActivityCreate(Activity bridge) {
        activity = new WeakReference<>(bridge);
        ResourceLoaderUtil.setContext(bridge.getApplicationContext());
        if (updateBean == null && bridge.getIntent() != null) {
            Object bean = bridge.getIntent().getSerializableExtra(EXTRA_UPDATE_BEAN);
            if (bean instanceof UpdateBean) {
                updateBean = (UpdateBean) bean;
            }
        }
        if (updateBean != null) {
            clientPackageName = updateBean.getClientPackageName();
            clientAppName = updateBean.getClientAppName();
            clientVersionCode = updateBean.getClientVersionCode();
        }
    }

    public void onBridgeActivityDestroy() {
        dismissDialog();
        activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // The dialog is created again for the new configuration.
    public void onBridgeConfigurationChanged() {
        if (dialog != null) {
            showDialog(dialog.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    // Dismisses the dialog that is shown.
    public void dismissDialog() {
        if (dialog != null) {
            dialog.b();
            dialog = null;
        }
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    // Hands the request on to the next delegate; false when there is none.
    public boolean handOnToNext(boolean fromDialog) {
        Activity bridge = getActivity();
        if (next == null || bridge == null) {
            return false;
        }
        dismissDialog();
        handedOn = true;
        next.updateBean = updateBean;
        next.onBridgeActivityCreate(bridge);
        return true;
    }

    // Records the delegate's outcome without ending the bridge.
    public void recordResult(int exitCode, int type) {
        HMSLog.i(TAG, "update type " + type + " ended with " + exitCode);
    }

    // Ends the bridge with the exit code.
    public void finishBridge(int exitCode, int type) {
        recordResult(exitCode, type);
        dismissDialog();
        Activity bridge = getActivity();
        if (bridge == null || bridge.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, exitCode);
        bridge.setResult(exitCode == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        bridge.finish();
    }

    // True when the package is installed at the given version or later.
    public boolean isInstalled(String packageName, int minVersionCode) {
        Activity bridge = getActivity();
        if (bridge == null || packageName == null) {
            return false;
        }
        return new PackageManagerHelper(bridge).getPackageVersionCode(packageName) >= minVersionCode;
    }
}
