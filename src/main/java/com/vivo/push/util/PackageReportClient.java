package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager2;
import com.vivo.push.message.AppInfoCommand;

/** Reports this app's package to the push service (an app info command). */
public final class PackageReportClient {
    private final Context context;

    private PackageReportClient(Context context) {
        this.context = context;
    }

    public static PackageReportClient getInstance(Context context) {
        return new PackageReportClient(context);
    }

    public void report() {
        PushManager2.getInstance().sendCommand(new AppInfoCommand(true, this.context.getPackageName()));
    }
}
