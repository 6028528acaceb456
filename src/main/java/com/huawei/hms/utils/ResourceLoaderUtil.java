/*
 * Holds one process-wide Context in a static field and turns resource names into ids of the
 * string, layout or id type in that context's own package; setContext must run before any lookup.
 */
package com.huawei.hms.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class ResourceLoaderUtil {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    private static int getId(String name, String type) {
        // getIdentifier returns 0 when no such name and type exist, and getString then throws
        // Resources.NotFoundException for id 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getIdId(String name) {
        return getId(name, "id");
    }

    public static String getString(String name) {
        return context.getResources().getString(getStringId(name));
    }
}
