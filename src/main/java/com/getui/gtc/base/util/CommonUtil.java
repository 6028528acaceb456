package com.getui.gtc.base.util;

import android.app.Application;
import android.content.Context;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** True in the app's main process, where GtcProvider already holds the context. */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
