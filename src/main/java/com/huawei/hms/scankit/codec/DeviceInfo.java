/*
 * Collects device and network values for an analytics session: OS release, model, operator code, a
 * network type name, a country code, a value from a method called by reflection, and the app
 * values parsed from a bundle. Many public methods are aliases that forward to another method
 * here. getNetworkType2 is the exception: it asks NetworkTypeUtil instead of using the
 * classification in getNetworkType.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Device values of a per-frame analytics session.
 */
public class DeviceInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountryCode(Context context, boolean isTablet) {
        // Builds a new CountryCodeResolver on each call and passes isTablet through to it.
        return new CountryCodeResolver(context, isTablet).getCountryCode();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecryptor.decrypt("").intern())).getActiveNetworkInfo();
        String networkType;
        // An active Wi-Fi network gets one fixed name.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = StringDecryptor.decrypt("").intern();
        } else {
            // No active network, or a network that is neither Wi-Fi nor mobile, returns another
            // fixed name at once.
            if (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                return StringDecryptor.decrypt("").intern();
            }
            // The subtype name is kept so that an unlisted telephony type can report it as is.
            networkType = activeNetworkInfo.getSubtypeName();
            // The switch reads TelephonyManager's own network type, not the subtype. The
            // GPRS-to-IDEN group and LTE each return a fixed name, while the UMTS-to-HSPAP group
            // breaks out to the shared name below.
            switch (((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("").intern())).getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return StringDecryptor.decrypt("").intern();
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return StringDecryptor.decrypt("").intern();
                default:
                    // An unlisted type returns the subtype name unless it matches one of three
                    // names, ignoring case; on a match it also takes the shared name.
                    if (!networkType.equalsIgnoreCase(StringDecryptor.decrypt("").intern())
                            && !networkType.equalsIgnoreCase(StringDecryptor.decrypt("").intern())
                            && !networkType.equalsIgnoreCase(StringDecryptor.decrypt("").intern())) {
                        return networkType;
                    }
                    break;
            }
            // Subtypes that fall through here share one common type name
            networkType = StringDecryptor.decrypt("").intern();
        }
        return networkType;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("").intern())).getNetworkOperator();
    }

    public static String getEmptyValue() {
        return "";
    }

    // Calls a static String method looked up by reflection with a single String argument
    public static String getValueByReflection() {
        String className = StringDecryptor.decrypt("").intern();
        String name = StringDecryptor.decrypt("").intern();
        String arg = StringDecryptor.decrypt("").intern();
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(name, String.class);
            // Method.invoke ignores the receiver for a static method, and the single String
            // argument is passed in.
            return (String) method.invoke(clazz, new Object[]{arg});
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkOperator2(Context context) {
        return getNetworkOperator(context);
    }

    public static String getNetworkType3(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkInfo(Context context, boolean isTablet) {
        // Returns the country code, exactly as getCountryCode does.
        return getCountryCode(context, isTablet);
    }

    public static String getSystemProperty() {
        return getValueByReflection();
    }

    public static String getBlank() {
        return getEmptyValue();
    }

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
        // Bundle.getBoolean gives false for an absent key, while each getString above gives null.
        config.reportEnabled = bundle.getBoolean(StringDecryptor._se_v1("").intern());
        config.country = bundle.getString(StringDecryptor._se_v1("").intern());
        return config;
    }

    public static String getOperatorCode(Context context) {
        return getNetworkOperator(context);
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getUnknownValue() {
        return getEmptyValue();
    }

    public static String getNetworkType2(Context context) {
        // Uses NetworkTypeUtil, a classification separate from getNetworkType.
        return NetworkTypeUtil.getNetworkType(context);
    }

    public static LinkedHashMap<String, String> toParamMap(DeviceInfoSource source) {
        // Returns a new map with the source's fields in their iteration order; later changes to
        // either map don't reach the other.
        return new LinkedHashMap<>(source.fields);
    }
}
