package com.huawei.hms.scankit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the running app is exempt from the user's analytics setting: a system app is.
 */
public class EnvironmentUtil {
    public static boolean isExempt(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
