package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
            if (packageManager.checkPermission(StringDecryptor._se_v1("").intern(), packageName) == 0)
            {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                if (connectivityManager != null)
                {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if ((networkInfo != null) && (networkInfo.isConnected()))
                    {
                        if (networkInfo.getType() == 1)
                        {
                            networkType = StringDecryptor._se_v1("").intern();
                        }
                        else if (networkInfo.getType() == 0)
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
                return networkType;
            }
        }
        Logger2.info(tag, StringDecryptor._se_v1("").intern());
        return "";
    }

    public static String mapSubtype(int subtype, String subtypeName)
    {
        switch (subtype)
        {
        case 1:
        case 2:
        case 4:
        case 7:
        case 11:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        default:
            if (!subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())
                    && !subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())
                    && !subtypeName.equalsIgnoreCase(StringDecryptor._se_v1("").intern())) {
                break;
            }
            // matching subtype names fall through to the next group
        case 3:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 12:
        case 14:
        case 15:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        case 13:
            subtypeName = StringDecryptor._se_v1("").intern();
            break;
        }
        return subtypeName;
    }
}
