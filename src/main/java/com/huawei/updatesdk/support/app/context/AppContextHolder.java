package com.huawei.updatesdk.support.app.context;

import android.content.Context;

import java.io.File;

/**
 * The application context the update SDK runs in, set by {@code OtaUpdateManager.init}.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /** The SDK's own folder in the app's files folder: a cancelled download deletes it, and nothing of the app. */
    private static final String STORAGE_DIR = "updates";

    private volatile Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The SDK's folder, where downloads go; "" before a context is set. */
    public String getStoragePath() {
        Context current = context;
        if (current == null) {
            return "";
        }
        File dir = current.getFilesDir();
        return dir == null ? "" : new File(dir, STORAGE_DIR).getAbsolutePath();
    }
}
