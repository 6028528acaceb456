package com.huawei.hms.aaid.task;

import android.content.Context;

/**
 * The app's client of the push service app; tasks run through it.
 */
public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
