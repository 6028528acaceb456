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

    public p b;
    public UpdateBean c;
    public AbstractDialog d;
    public boolean e;
    public int f;
    public String g;
    public String h;
    public int i_3;
    private WeakReference<Activity> activity;

    public abstract void a(AbstractDialog dialog);

    public abstract void b(AbstractDialog dialog);

    public abstract void a(Class<? extends AbstractDialog> dialogClass);

    public abstract int getRequestCode();

    public void onBridgeActivityCreate(Activity bridge) {
        activity = new WeakReference<>(bridge);
        ResourceLoaderUtil.setContext(bridge.getApplicationContext());
        if (c == null && bridge.getIntent() != null) {
            Object bean = bridge.getIntent().getSerializableExtra(EXTRA_UPDATE_BEAN);
            if (bean instanceof UpdateBean) {
                c = (UpdateBean) bean;
            }
        }
        if (c != null) {
            g = c.getClientPackageName();
            h = c.getClientAppName();
            i_3 = c.getClientVersionCode();
        }
    }

    public void onBridgeActivityDestroy() {
        a();
        activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // The dialog is created again for the new configuration.
    public void onBridgeConfigurationChanged() {
        if (d != null) {
            a(d.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    // Dismisses the dialog that is shown.
    public void a() {
        if (d != null) {
            d.b();
            d = null;
        }
    }

    public Activity b() {
        return activity == null ? null : activity.get();
    }

    // Hands the request on to the next delegate; false when there is none.
    public boolean a(boolean fromDialog) {
        Activity bridge = b();
        if (b == null || bridge == null) {
            return false;
        }
        a();
        e = true;
        b.c = c;
        b.onBridgeActivityCreate(bridge);
        return true;
    }

    // Records the delegate's outcome without ending the bridge.
    public void a(int exitCode, int type) {
        HMSLog.i(TAG, "update type " + type + " ended with " + exitCode);
    }

    // Ends the bridge with the exit code.
    public void c(int exitCode, int type) {
        a(exitCode, type);
        a();
        Activity bridge = b();
        if (bridge == null || bridge.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, exitCode);
        bridge.setResult(exitCode == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        bridge.finish();
    }

    // True when the package is installed at the given version or later.
    public boolean a(String packageName, int minVersionCode) {
        Activity bridge = b();
        if (bridge == null || packageName == null) {
            return false;
        }
        return new PackageManagerHelper(bridge).getPackageVersionCode(packageName) >= minVersionCode;
    }
}
