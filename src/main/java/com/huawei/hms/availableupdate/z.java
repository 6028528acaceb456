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
    public final void a(Intent intent) {
        PackageManager packageManager = b().getPackageManager();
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
        if (resolves.size() == 1) {
            return;
        }
        for (ResolveInfo resolve : resolves) {
            String targetPkg = resolve.activityInfo.packageName;
            if (packageWhiteList.contains(targetPkg)) {
                intent.setPackage(targetPkg);
                return;
            }
        }
    }

    @Override
    public void a(AbstractDialog dialog) {
        String requestStatus = StringDecryptor.decrypt("").intern();
        String requestStatus1 = StringDecryptor.decrypt("").intern();
        HMSLog.i(requestStatus, requestStatus1);

        if (dialog instanceof a0) {
            d();
        }
    }

    @Override
    public void a(Class<? extends AbstractDialog> stateTo) {
        a();
        try {
            AbstractDialog state = stateTo.newInstance();
            if (!TextUtils.isEmpty(h) && state instanceof a0) {
                h = ResourceLoaderUtil.getString(StringDecryptor.decrypt("")
                        .intern());
                ((a0) state).a(h);
            }
            state.a(this);
            d = state;
        } catch(InstantiationException | IllegalAccessException | IllegalStateException e) {
            String requestStatus = StringDecryptor.decrypt("").intern() + e.getMessage();
            HMSLog.e(StringDecryptor.decrypt("").intern(), requestStatus);
        }
    }


    @Override
    public void b(AbstractDialog dialog) {
        String requestStatus = StringDecryptor.decrypt("").intern();
        String requestStatus1 = StringDecryptor.decrypt("").intern();
        HMSLog.i(requestStatus, requestStatus1);

        if (dialog instanceof a0) {
            dialog.b();
            if (!c()) {
                if (!a(false)) {
                    final int exitCode = 8;
                    c(exitCode, f);
                } else {
                    a(8, f);
                }
            }
        }
    }

    public final boolean c() {
        String TAG = StringDecryptor.decrypt("").intern();
        Activity activity = b();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(g)) {
            return false;
        }

        try {
            Intent localIntent = new Intent();
            String requestStatus = StringDecryptor.decrypt("").intern();
            localIntent.setAction(requestStatus);
            requestStatus = StringDecryptor.decrypt("").intern();
            localIntent.putExtra(requestStatus, g);

            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper pmHelper = new PackageManagerHelper(activity);
                requestStatus = StringDecryptor.decrypt("").intern();
                int targetCode = pmHelper.getPackageVersionCode(requestStatus);
                requestStatus = StringDecryptor.decrypt("").intern() + targetCode;
                HMSLog.i(TAG, requestStatus);
                int notFullCode = 1;
                if (targetCode == notFullCode) {
                    requestStatus = StringDecryptor.decrypt("").intern();
                    HMSLog.i(TAG, requestStatus);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a(localIntent);
                    activity.startActivity(localIntent);
                    return true;
                }
            }

            requestStatus = StringDecryptor.decrypt("")
                    .intern();
            HMSLog.i(TAG, requestStatus);
            a(localIntent);
            activity.startActivityForResult(localIntent, getRequestCode());
            return true;
        } catch(ActivityNotFoundException e) {
            HMSLog.e(TAG, StringDecryptor.decrypt("")
                    .intern());
            return false;
        }
    }

    public void d() {
        int exitCode = 13;
        c(exitCode, f);
    }

    @Override
    public int getRequestCode() {
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);

        if (c == null) {
            return;
        }

        f = 5;

        if (c.isNeedConfirm() && !TextUtils.isEmpty(h)) {
            a(a0.class);
        } else {
            if (!c()) {
                if (!a(false)) {
                    final int exitCode = 8;
                    c(exitCode, f);
                } else {
                    a(8, f);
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
        if (e && b != null) {
            return b.onBridgeActivityResult(requestCode, resultCode, data);
        }

        if (this.f == 5 && requestCode == getRequestCode()) {
            int exitCode = 8;
            if (a(g, i_3)) {
                exitCode = 0;
                c(exitCode, f);
            } else {
                c(exitCode, f);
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
        if (e && b != null) {
            b.onKeyUp(keyCode, event);
            return;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String TAG = StringDecryptor.decrypt("").intern();
            String requestStatus = StringDecryptor.decrypt("").intern();
            HMSLog.i(TAG, requestStatus);
            Activity activity = b();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.setResult(0, null);
            activity.finish();
        }
    }
}
