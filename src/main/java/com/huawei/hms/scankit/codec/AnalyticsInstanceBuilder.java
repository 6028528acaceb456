package com.huawei.hms.scankit.codec;

import android.content.Context;

/**
 * {@link ConfigBuilder} under the name {@link AnalyticsReporter} uses.
 */
public class AnalyticsInstanceBuilder extends ConfigBuilder {
    public AnalyticsInstanceBuilder(Context context) {
        super(context);
    }
}
