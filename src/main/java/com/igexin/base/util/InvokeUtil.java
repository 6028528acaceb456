package com.igexin.base.util;

import android.content.Context;

/** Finds the application's context when none was handed in. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    /** The running application (ActivityThread.currentApplication), or null. */
    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
