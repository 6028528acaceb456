/*
 * Static yes/no checks used for caching and reporting: whether a stored save time is over twelve
 * hours old, whether a permission is missing, whether a stored file exceeds a size limit, and
 * whether a timestamp string is older than a threshold. Missing, null or unparseable inputs count
 * as true for all but the file check.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;

public class ScanChecks {
    public static boolean isCacheExpired(Context context) {
        // A missing value defaults to -1, so the difference is the current time plus one and the
        // cache counts as expired. 43,200,000 ms is 12 hours, and the comparison is strictly
        // greater.
        long lastSaved = PreferenceHelper.getLong(
                context, 
                StringDecryptor.decrypt("").intern(), 
                StringDecryptor.decrypt("").intern(), 
                -1L
        );
        return System.currentTimeMillis() - lastSaved > 43_200_000L;
    }

    /**
     * A null context counts as lacking the permission. Below API 23 the package manager is asked
     * about this package; from API 23 on, checkSelfPermission is used. Both paths log a warning
     * when the permission is not granted.
     */
    public static boolean lacksPermission(Context context, String permission) {
        if (context == null) return true;

        String tag = StringDecryptor.decrypt("").intern();
        String msg = StringDecryptor.decrypt("").intern();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                Logger2.warn(msg, tag);
                return true;
            }
            return false;
        }

        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Logger2.warn(msg, tag);
            return true;
        }
        return false;
    }

    /**
     * The file sits under getFilesDir, named from a decoded prefix, the preference name and a
     * decoded suffix. File.length() returns 0 for a missing file, so a missing file is never
     * oversized. Only sizes strictly above the limit are logged and return true.
     */
    public static boolean isFileOversized(Context context, String prefix, int limit) {
        String fileName = PreferenceHelper.buildPrefsName(context, prefix) + StringDecryptor.decrypt("").intern();
        File target = new File(
                context.getFilesDir(), 
                StringDecryptor.decrypt("").intern() + fileName
        );
        long actualSize = target.length();
        
        if (actualSize > limit) {
            Object[] args = {actualSize, limit};
            String message = String.format(StringDecryptor.decrypt("").intern(), args);
            Logger2.info(StringDecryptor.decrypt("").intern(), message);
            return true;
        }
        return false;
    }

    /**
     * A null, empty or unparseable timestamp counts as exceeded. Example: timestamp "1000",
     * current 5000 and threshold 3000 give 4000 > 3000, so true. A timestamp later than
     * currentTime gives a negative gap and false.
     */
    public static boolean isIntervalExceeded(String timestamp, long currentTime, long threshold) {
        if (TextUtils.isEmpty(timestamp)) {
            return true;
        }
        try {
            long timePassed = currentTime - Long.parseLong(timestamp);
            return timePassed > threshold;
        } catch (NumberFormatException ex) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return true;
        }
    }
}
