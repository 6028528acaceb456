package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.oa;

/**
 * Hands the module's context to the analytics front end before reporting is registered.
 */
public class ReportSetup {
    public static void init() {
        oa.a().a(AppContext.getContext());
    }
}
