package com.vivo.push.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.chavesgu.scan.R;
import com.vivo.push.crypto.KeyStoreSigner;
import com.vivo.push.model.ClientInfo;

import java.security.PublicKey;
import java.util.List;

/**
 * Packages on the device: the push service app (string resource push_client_service_package) and others; and the
 * app's push registration: its package, app id (meta-data push_client_app_id) and the signer's public key.
 */
public final class AppUtils {
    static final String META_APP_ID = "push_client_app_id";

    private AppUtils() {
    }

    /** The push service app, or null when it is not installed; it is blocked while disabled. */
    public static ClientInfo getClientInfo(Context context) {
        String packageName = context.getString(R.string.push_client_service_package);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            boolean enabled = info.applicationInfo == null || info.applicationInfo.enabled;
            return new ClientInfo(packageName, info.versionCode, !enabled);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The name of the process this code runs in. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getPackageName();
    }

    /** 1 when the package is installed, else 0. */
    public static int getTarget(Context context, String packageName) {
        return isInstalled(context, packageName) ? 1 : 0;
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The push app id of the package, or null when it has none. */
    public static String getAppId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object appId = meta == null ? null : meta.get(META_APP_ID);
            return appId == null ? null : String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package this code runs in. */
    public static String getCurrentPackageName(Context context) {
        return context.getPackageName();
    }

    /** The public key that messages are checked with. */
    public static PublicKey getPublicKey(Context context) {
        return new KeyStoreSigner(context).getPublicKey();
    }
}
