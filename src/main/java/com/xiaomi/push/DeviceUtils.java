package com.xiaomi.push;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A device with two cores or fewer: its uploads wait longer. */
    public static boolean isSpecialDevice() {
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    /** An id of the device model and build, the same on each call. */
    public static String getDeviceId() {
        String source = Build.BRAND + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        return Integer.toHexString(source.hashCode());
    }
}
