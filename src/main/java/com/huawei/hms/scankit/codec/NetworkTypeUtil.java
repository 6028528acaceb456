/*
 * Turns the active network into a text label. An empty string comes back when the context is null,
 * the permission check fails, or no connected network is found. Wi-Fi and one other type value get
 * fixed labels. Mobile networks are grouped by mapSubtype, which sorts telephony subtype constants
 * into three labels and otherwise keeps the reported subtype name.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecryptor;

public class NetworkTypeUtil
{
    public static String getNetworkType(Context context)
    {
        String networkType = "";
        String tag = StringDecryptor._se_v1("").intern();
        if (context != null)
        {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // 0 equals PackageManager.PERMISSION_GRANTED. Without the permission the method skips
            // all connectivity queries.
            if (packageManager.checkPermission(StringDecryptor._se_v1("").intern(), packageName) == 0)
            {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                if (connectivityManager != null)
                {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A missing or disconnected active network leaves the label empty.
                    if ((networkInfo != null) && (networkInfo.isConnected()))
                    {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            networkType = StringDecryptor._se_v1("").intern();
                        }
                        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        {
                            String subtypeName = networkInfo.getSubtypeName();
                            Logger2.debug(tag, StringDecryptor._se_v1("").intern() + subtypeName);
                            networkType = mapSubtype(networkInfo.getSubtype(), subtypeName);
                        }
                        else if (networkInfo.getType() == 16)
                        {
                            networkType = StringDecryptor._se_v1("").intern();
                            Logger2.info(tag, StringDecryptor._se_v1("").intern() + networkType);
                        }
                    }
                }
                // Reached whenever the permission is granted, so an unrecognised type or a missing
                // manager also returns "".
                return networkType;
            }
        }
        // Only a null context or a denied permission reaches this log line.
        Logger2.info(tag, StringDecryptor._se_v1("").intern());
        return "";
    }

    public static String mapSubtype(int subtype, String subtypeName)
    {
        switch (subtype)
        {
        // The five subtypes listed here share one label.
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        // Subtypes not listed keep their reported name, unless it matches one of three fixed names
        // ignoring case; those get the next group's label.
        default:
            if (!subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())
                    && !subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())
                    && !subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())) {
                break;
            }
            // matching subtype names fall through to the next group
        case TelephonyManager.NETWORK_TYPE_UMTS:
        // UMTS, EVDO revisions, the HSPA family, eHRPD and HSPA+ share one label.
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        // LTE alone gets its own label.
        case TelephonyManager.NETWORK_TYPE_LTE:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        }
        return subtypeName;
    }
}
