package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

/**
 * Starts the service lookup that gives the collector's address.
 */
public class ga {
    private static final ga INSTANCE = new ga();

    public static ga a() {
        return INSTANCE;
    }

    public void a(Context context) {
        GrsApi.grsSdkInit(context, new GrsBaseInfo());
    }
}
