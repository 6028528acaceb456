/*
 * Helpers for showing download progress and size: a rounded percent, its locale-formatted text, a
 * size text built from a string resource, and a null-or-empty list check.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;

import apkmanager.stringen.v1.H44104b5d;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class Utils {
    /**
     * Rounds current/total to a whole percent and caps it at 100: 512 of 2048 gives 25, and 3000
     * of 2048 gives 100. A total of 0 or less gives 0, and a negative current is not raised to 0.
     */
    public static int getPercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return Math.min((int) Math.round(((current * 1.0d) / total) * 100.0d), 100);
    }

    public static String formatPercent(int percent) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        // The percent format multiplies by 100, so 25 is passed as 0.25, printed with no decimals
        // in the default locale's style.
        return percentInstance.format(percent / 100.0d);
    }

    public static String formatSize(Context context, long size) {
        DecimalFormat decimalFormat;
        String str = H44104b5d._se_v1("").intern();
        if (size == 0) {
            return context.getString(ResUtils.getStringId(context, str), H44104b5d._se_v1("").intern());
        }
        // Sizes above 104857 bytes (about 0.1 MiB) or above 10485 bytes get one of two number
        // patterns applied to the size in MiB. Smaller non-zero sizes get a fixed argument
        // instead.
        if (size > 104857) {
            decimalFormat = new DecimalFormat(H44104b5d._se_v1("").intern());
        } else {
            decimalFormat = size > 10485 ? new DecimalFormat(H44104b5d._se_v1("").intern()) : null;
        }
        if (decimalFormat != null) {
            return context.getString(ResUtils.getStringId(context, str), decimalFormat.format(size / 1048576.0d));
        }
        return context.getString(ResUtils.getStringId(context, str), H44104b5d._se_v1("").intern());
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }
}
