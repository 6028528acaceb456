/*
 * Device facts: the screen size in pixels from the display metrics, and the device id from
 * DeviceIdUtils.
 */
package com.meizu.cloud.pushsdk.core.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.meizu.cloud.pushsdk.common.DeviceIdUtils;

public class DeviceUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height follow the current configuration's metrics; null metrics give a null
        // Point, not a zero size.
        return metrics != null ? new Point(metrics.widthPixels, metrics.heightPixels) : null;
    }

    /** The device id the context's device is known by. */
    public static String getContextProperty(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
