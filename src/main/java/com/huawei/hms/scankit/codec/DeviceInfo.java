package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.LinkedHashMap;

/**
 * Device values of a per-frame analytics session: {@link DeviceInfo2} with the names the analytics code calls.
 */
public class DeviceInfo extends DeviceInfo2 {
    /**
     * The app values of a session, read entry by entry from the bundle {@link AppInfoCollector#buildInfoBundle} builds,
     * in its order (its fourth entry, the app's label, is what the session reports as the app's version).
     */
    public static ReportConfig parseBundle(Context context, Bundle bundle) {
        ReportConfig config = new ReportConfig();
        config.packageName = bundle.getString(StringDecryptor._se_v1("").intern());
        config.appId = bundle.getString(StringDecryptor._se_v1("").intern());
        config.sdkVersion = bundle.getString(StringDecryptor._se_v1("").intern());
        config.appVersion = bundle.getString(StringDecryptor._se_v1("").intern());
        config.reportEnabled = bundle.getBoolean(StringDecryptor._se_v1("").intern());
        config.country = bundle.getString(StringDecryptor._se_v1("").intern());
        return config;
    }

    public static String getOperatorCode(Context context) {
        return DeviceInfo2.getNetworkOperator(context);
    }

    public static String getDeviceModel() {
        return DeviceInfo2.getModel();
    }

    public static String getUnknownValue() {
        return getEmptyValue();
    }

    public static String getNetworkType2(Context context) {
        return NetworkTypeUtil.getNetworkType(context);
    }

    public static LinkedHashMap<String, String> toParamMap(DeviceInfoSource source) {
        return new LinkedHashMap<>(source.fields);
    }
}
