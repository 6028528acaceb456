/*
 * Collects facts about the host app and device into a Bundle: the package name, two entries with
 * fixed values, the app label, a flag read from a secure system setting, and a country code. The
 * context is held only weakly, so buildInfoBundle returns null once the context has been
 * reclaimed. getAppName falls back to an empty label when the package lookup fails.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.ref.WeakReference;

public class AppInfoCollector {

    private static final String logTag = "";

    private WeakReference<Context> contextRef;

    public AppInfoCollector(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads the label from the app's own package info, fetched with flags 0, and turns it
            // into a String.
            appName = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager)
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, StringDecryptor._se_v1("").intern());
            appName = "";
        }
        return appName;
    }

    public final Bundle buildInfoBundle() {
        // Returns null rather than an empty bundle when the context is gone, so callers must
        // handle a null result.
        if (this.contextRef.get() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Uses a StringDecryptor value when getPackageName returns null, so this entry is never
        // null.
        String packageName = this.contextRef.get().getPackageName() == null ? StringDecryptor._se_v1("").intern() : this.contextRef.get().getPackageName();
        bundle.putString(StringDecryptor._se_v1("").intern(), packageName);
        bundle.putString(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String msdpStr = StringDecryptor._se_v1("").intern().concat(StringDecryptor._se_v1("").intern());
        bundle.putString(StringDecryptor._se_v1("").intern(), msdpStr);
        String appName = getAppName(this.contextRef.get());
        bundle.putString(StringDecryptor._se_v1("").intern(), appName);
        boolean msdpStatus = false;
        // The secure setting is read with a default of 0, and only the value 1 sets the flag, so a
        // missing setting or any other value stores false.
        if (Settings.Secure.getInt(this.contextRef.get().getContentResolver(), StringDecryptor._se_v1("").intern(), 0) == 1) {
            msdpStatus = true;
        }
        bundle.putBoolean(StringDecryptor._se_v1("").intern(), msdpStatus);
        // The provider is built with false as its second argument, and its result is stored as
        // returned.
        String countryCode = new CountryCodeProvider(this.contextRef.get(), false).getCountryCode();
        bundle.putString(StringDecryptor._se_v1("").intern(), countryCode);
        return bundle;
    }
}
