package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Device values of a per-frame analytics session, taken from {@link DeviceInfo2} and {@link NetworkTypeUtil}.
 */
public class DeviceInfo {
    /** The app values of a session; reporting is on when the app info bundle was built. */
    public static ReportConfig parseBundle(Context context, Bundle bundle) {
        ReportConfig config = new ReportConfig();
        config.packageName = context.getPackageName();
        config.appId = config.packageName;
        config.sdkVersion = AppContext.getSdkVersion();
        config.appVersion = SystemInfoUtils.getVersionName(context);
        config.country = new CountryCodeResolver(context, false).getCountryCode();
        config.reportEnabled = bundle != null;
        return config;
    }

    public static String getOperatorCode(Context context) {
        return DeviceInfo2.getNetworkOperator(context);
    }

    public static String getDeviceModel() {
        return DeviceInfo2.getModel();
    }

    public static String getSystemProperty() {
        return DeviceInfo2.getValueByReflection();
    }

    public static String getOsVersion() {
        return DeviceInfo2.getOsVersion();
    }

    public static String getBlank() {
        return DeviceInfo2.getEmptyValue();
    }

    public static String getUnknownValue() {
        return "";
    }

    public static String getNetworkType2(Context context) {
        return NetworkTypeUtil.getNetworkType(context);
    }

    public static LinkedHashMap<String, String> toParamMap(DeviceInfoSource source) {
        return new LinkedHashMap<>(source.fields);
    }
}
