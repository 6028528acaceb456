/*
 * Builds strings that identify the running app. getVersionName reads the version name through
 * PackageManager. buildUserAgent formats a user-agent string with Locale.ROOT from the module
 * name, package name, app version, OS release, device model, default text and module version.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class AppInfo {

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager manager = context.getPackageManager();

        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                context.getPackageName(), 16384);

            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), "", e);
        }
        return version;
    }

    public static String buildUserAgent(Context context, String moduleName, String moduleVersion) {
        // With no context, only the module name and the default text go into the format, so the
        // package, version and device fields are left out.
        if (context == null) {
            return String.format(Locale.ROOT, moduleName + StringDecryptor._se_v1("").intern(),
                getDefaultText());
        }
        String packageName = context.getPackageName();
        String appVer = getVersionName(context);
        String deviceVer = android.os.Build.VERSION.RELEASE;
        String deviceType = android.os.Build.MODEL;
        return String.format(Locale.ROOT,
            StringDecryptor._se_v1("").intern() + moduleName + StringDecryptor._se_v1("").intern(),
            packageName,
            appVer,
            deviceVer,
            deviceType,
            getDefaultText(),
            TextUtils.isEmpty(moduleVersion) ? StringDecryptor._se_v1("").intern() : moduleVersion);
    }

    public static String getUserAgent(Context context, String moduleName, String moduleVersion) {

        return buildUserAgent(context, moduleName, moduleVersion);
    }

    public static String getDefaultText() {
        return StringDecryptor._se_v1("").intern();
    }
}
