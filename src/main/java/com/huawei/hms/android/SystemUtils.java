/*
 * Reports whether the device is in television UI mode, using the shared context that
 * ResourceLoaderUtil holds.
 */
package com.huawei.hms.android;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class SystemUtils {
    // True when the device runs in television UI mode.
    public static boolean isTVDevice() {
        Context context = ResourceLoaderUtil.getContext();
        if (context == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A null context or a null UiModeManager answers false rather than throwing.
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
