package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.ScanAnalytics;

/**
 * Hands the module's context to the analytics front end before reporting is registered.
 */
public class ReportSetup {
    public static void init() {
        ScanAnalytics.getInstance().init(AppContext.getContext());
    }
}
