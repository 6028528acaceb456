/*
 * Holds one shared instance whose init hands the context and a new GrsBaseInfo to
 * GrsApi.grsSdkInit; ScanAnalytics.init calls it after starting analytics.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

/**
 * Starts the service lookup that gives the collector's address.
 */
public class ServiceLookup {
    private static final ServiceLookup INSTANCE = new ServiceLookup();

    public static ServiceLookup getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        GrsApi.grsSdkInit(context, new GrsBaseInfo());
    }
}
