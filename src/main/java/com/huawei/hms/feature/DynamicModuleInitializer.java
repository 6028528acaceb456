package com.huawei.hms.feature;

import android.content.Context;

/**
 * Holds the context that a dynamically loaded module runs in; the host hands it in when it loads the module.
 */
public class DynamicModuleInitializer {
    private static volatile Context context;

    public static void initializeModule(Context moduleContext) {
        context = moduleContext;
    }

    public static Context getContext() {
        return context;
    }
}
