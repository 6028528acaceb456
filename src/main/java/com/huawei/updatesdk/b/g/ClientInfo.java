/*
 * Builds a client identifier from the app's package name, its version name appended directly, a
 * fixed separator and the device brand, then caches it in a static field. The context comes from
 * AppContextHolder. When the brand is empty, a fixed fallback takes its place.
 */
package com.huawei.updatesdk.b.g;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

public final class ClientInfo {
    private static String cachedInfo;

    // Builds and caches a value from package name, version name and device brand.
    public static String get() {
        // The field is read once into a local; two threads that both find it null each build the
        // string and store it.
        String cached = cachedInfo;
        if (cached != null) {
            return cached;
        }
        Context context = com.huawei.updatesdk.support.app.context.AppContextHolder.getInstance().getContext();
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                packageName = packageName + packageInfo.versionName;
            }
            String brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = H44104b5d._se_v1("").intern();
            }
            String info = packageName + H44104b5d._se_v1("").intern() + brand;
            cachedInfo = info;
            return info;
        } catch (Exception e) {
            String message = H44104b5d._se_v1("").intern() + e.toString();
            com.huawei.updatesdk.base.util.Logger.logError(H44104b5d._se_v1("").intern(), message);
            return null;
        }
    }
}
