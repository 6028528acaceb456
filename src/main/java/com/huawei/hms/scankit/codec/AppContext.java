package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.feature.DynamicModuleInitializer;

/**
 * Process-wide values of the scanner's reporting: the module's context, the app version and the upload limits.
 */
public class AppContext {
    private static final String SDK_VERSION = "1.0.0";
    private static volatile String version = "";
    private static volatile String lastVersion = "";

    /** The context the host handed to this module. */
    public static Context getContext() {
        return DynamicModuleInitializer.getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static void setVersion(String appVersion) {
        version = appVersion;
    }

    public static void setLastVersion(String appVersion) {
        lastVersion = appVersion;
    }

    /** The running app's version, under which reports are kept. */
    public static String getBundleId() {
        return version;
    }

    /** The Android id that {@link ConfigStore} keeps. */
    public static String getCachedValue() {
        return CacheRegistry.getInstance().getConfigStore().androidId;
    }

    public static String getDeviceId() {
        return IdentityCache.getInstance().getId();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    /** The app key of the registered settings. */
    public static String getAppKey() {
        return ScanSdkManager.getInstance().appKey;
    }

    public static int getCacheLimitMb() {
        return 5;
    }

    public static int getUploadLimitMb() {
        return 1;
    }
}
