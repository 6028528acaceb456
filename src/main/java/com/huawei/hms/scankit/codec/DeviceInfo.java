package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Device values of a per-frame analytics session: {@link DeviceInfo2} with the names the analytics code calls.
 */
public class DeviceInfo extends DeviceInfo2 {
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
