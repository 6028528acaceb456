/*
 * Stand-in for the push client that talks to the push service app over IPC (a device service, not rebuilt): it only
 * holds the app's context, which the tasks' callbacks read.
 */
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
