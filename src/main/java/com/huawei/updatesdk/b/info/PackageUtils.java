package com.huawei.updatesdk.b.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Checks on the store packages the SDK talks to.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Whether {@code packageName} may be asked for store info: it is installed, and, unless the server came from
     * the app's own assets, it is a system app.
     */
    public static boolean checkPackage(Context context, String packageName, boolean fromAssets) {
        ApplicationInfo info = applicationInfo(context, packageName);
        if (info == null) {
            return false;
        }
        return fromAssets || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The package that a bundle id names, if it is installed; null otherwise. */
    public static String resolvePkgName(Context context, String bundleId) {
        return applicationInfo(context, bundleId) == null ? null : bundleId;
    }

    private static ApplicationInfo applicationInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
