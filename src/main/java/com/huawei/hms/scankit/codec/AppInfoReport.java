/*
 * Gathers app and device facts into an ordered string map as soon as an instance is built, and
 * decides whether reporting is restricted on this device. The constructor sets context before it
 * calls collectInfo, because each lookup goes through it. Static sparse arrays map scan type and
 * format numbers to names, with shared defaults for missing numbers. Lookups that can fail are
 * wrapped, so a failure is logged and leaves the map partly filled instead of throwing.
 */
package com.huawei.hms.scankit.codec;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.EnvironmentUtil;

import java.util.LinkedHashMap;

abstract class AppInfoReport {

    Context context;

    static String defaultPrimaryName = "";

    static String defaultSecondaryName = "";

    /**
     * LinkedHashMap keeps insertion order, so entries come out in the order collectInfo puts them;
     * a repeated key keeps its first position but takes the later value.
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();

    volatile long startTime;

    static SparseArray<String> primaryNames = new ScanTypeMap();

    static SparseArray<String> secondaryNames = new ScanFormatMap();

    AppInfoReport(Bundle metaData, Context context) {
        this.context = context;
        collectInfo(metaData);
    }

    /**
     * Returns defaultPrimaryName for a number that has no entry.
     */
    static String getPrimaryName(int typeNum) {
        return primaryNames.get(typeNum, defaultPrimaryName);
    }

    /**
     * Tries the candidate keys in array order and returns the value of the first key that holds a
     * non-null string; with null metadata or no match it returns the fallback.
     */
    private String getMetaDataValue(Bundle metaData) {
        String[] appInfoKey = {StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()};
        if (metaData != null) {
            for (String key : appInfoKey) {
                if (metaData.getString(key) != null) {
                    return metaData.getString(key);
                }
            }
        }
        return StringDecryptor._se_v1("").intern();
    }

    private String getSdkVersionTag() {
        // Only API level 24 gets the first tag; every other level gets the second.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            return StringDecryptor._se_v1("").intern();
        }
        return StringDecryptor._se_v1("").intern();
    }

    static String getSecondaryName(int formatNum) {
        return secondaryNames.get(formatNum, defaultSecondaryName);
    }

    /**
     * Fills infoMap in two guarded passes, app facts from the package manager and then device
     * facts. Each pass catches its own failures, so an error in the first still lets the second
     * run, and entries put before a failing step stay in the map.
     */
    private void collectInfo(Bundle metaData) {
        String errorMessage = StringDecryptor._se_v1("").intern();

        String tag = StringDecryptor._se_v1("").intern();

        try {
            String appName = context.getPackageName();
            infoMap.put(StringDecryptor._se_v1("").intern(), appName);
            String packageInfo = StringDecryptor._se_v1("").intern();
            // When the key is present the metadata value is used, even if it is null; otherwise
            // the package name is stored.
            if (metaData != null && metaData.containsKey(packageInfo)) {
                infoMap.put(packageInfo, metaData.getString(packageInfo));
            } else {
                infoMap.put(packageInfo, appName);
            }
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA makes info.metaData available to getMetaDataValue; if the package is
            // not found, control goes to the NameNotFoundException branch.
            ApplicationInfo info =
                    packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);
            //get app label
            infoMap.put(StringDecryptor._se_v1("").intern(), info.loadLabel(packageManager).toString());
            //get app meta value
            infoMap.put(StringDecryptor._se_v1("").intern(), getMetaDataValue(info.metaData));
            infoMap.put(StringDecryptor._se_v1("").intern(), getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            // The package-not-found case logs its own message, and any other failure logs
            // errorMessage.
            com.huawei.hms.scankit.util.LogUtil.logError(tag, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.LogUtil.logError(tag, errorMessage);
        }

        try {
            infoMap.put(StringDecryptor._se_v1("").intern(), getSdkVersionTag());
            if (isSupported()) {
                infoMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            } else {
                infoMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
            infoMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            // The DeviceInfo calls run in order; if one throws, none of the later keys is added.
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getNetworkOperator2(context));
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getNetworkType3(context));
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getNetworkInfo(context, false));
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getModel());
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getSystemProperty());
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getOsVersion());
            infoMap.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getBlank());
        } catch (RuntimeException e) {
            com.huawei.hms.scankit.util.LogUtil.logError(tag, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.LogUtil.logError(tag, errorMessage);
        }
    }

    /**
     * Returns the fallback when the package lookup throws; a package whose versionName is null
     * yields null.
     */
    private String getVersionName() {
        String versionName = StringDecryptor._se_v1("").intern();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(StringDecryptor._se_v1("").intern(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            return versionName;
        }
        return versionName;
    }

    /**
     * True only when the system-property country, the network country and the SIM country all
     * equal the expected code, ignoring case. A null country never matches, and any exception,
     * such as a null TelephonyManager, gives false.
     */
    private boolean isCountrySame() {
        boolean flag = false;
        String expectedCountry = StringDecryptor._se_v1("").intern();
        String buildExClass = StringDecryptor._se_v1("").intern();
        String buildCNClass = StringDecryptor._se_v1("").intern();
        String getMethod = StringDecryptor._se_v1("").intern();
        String key = StringDecryptor._se_v1("").intern();

        try {
            String countryCode = SystemPropUtils.getProperty(buildExClass,
                    buildCNClass, getMethod, key);
            Context appContext = context.getApplicationContext();
            String serviceKey = StringDecryptor._se_v1("").intern();
            TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(serviceKey);
            String networkCountry = telManager.getNetworkCountryIso();
            String simCountry = telManager.getSimCountryIso();
            if (expectedCountry.equalsIgnoreCase(countryCode) && expectedCountry.equalsIgnoreCase(networkCountry)
                    && expectedCountry.equalsIgnoreCase(simCountry)) {
                flag = true;
            }
        } catch (Exception ignored) {
            return flag;
        }

        return flag;
    }

    private boolean isSupported() {
        return true;
    }

    /**
     * False for an exempt context. Otherwise the secure setting is read only when isSupported and
     * isCountrySame are both false; in that case a value other than 1 gives false, and so does any
     * exception.
     */
    boolean isAccessRestricted() {
        if (EnvironmentUtil.isExempt(context)) {
            Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

            return false;
        }
        // otherwise the secure setting decides, unless one of the checks above already holds
        try {
            if (!isSupported() && !isCountrySame()) {
                ContentResolver contentResolver = context.getContentResolver();
                String value = StringDecryptor._se_v1("").intern();
                // With a default of 0, a missing setting reads as 0 and so counts as not
                // restricted.
                int flag = Settings.Secure.getInt(contentResolver, value, 0);
                if (flag != 1) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
