/*
 * Checks expiry timestamps in milliseconds against System.currentTimeMillis, treating a null
 * timestamp as expired. isExpiredWithin also counts a time that falls inside the given margin from
 * now as expired.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

public class TimeValidator {
    private static final String tag = "";


    public static boolean isExpired(Long expired) {
        if (expired == null) {
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return true;
        }

        try {
            long now = System.currentTimeMillis();
            // An expiry exactly equal to now counts as not expired.
            if (expired - now >= 0L) {
                Logger.v(tag, StringDecryptor._se_v1("").intern());
                return false;
            }
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return true;
        } catch (NumberFormatException ex) {
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return true;
        }
    }


    // Treats the time as expired if it falls before now plus the given margin.
    public static boolean isExpiredWithin(Long expired, long time) {
        if (expired == null) {
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return true;
        }

        try {
            long now = System.currentTimeMillis();
            // With expired 10,000, now 8,000 and time 3,000, 10,000 - 11,000 is negative, so the
            // result is expired; an expiry exactly equal to now plus time is not expired.
            if (expired - (now + time) < 0L) {
                return true;
            }
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return false;
        } catch (NumberFormatException ex) {
            Logger.v(tag, StringDecryptor._se_v1("").intern());
            return true;
        }
    }
}
