/*
 * Wraps analytics setup and event logging behind one eagerly created shared instance. initialize
 * sets a global mode and registers a builder made from the first config id. reportEvent writes a
 * local info line and forwards the same data to LogManager, and flush drains LogManager.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.LinkedHashMap;
import java.util.List;

public class AnalyticsReporter {
    public static volatile AnalyticsReporter instance = new AnalyticsReporter();

    public void flush() {
        LogManager.flush();
    }

    /**
     * log analytic data
     */
    public void reportEvent(int subType, String eventKey, LinkedHashMap<String, String> values) {
        // The line joins fixed text with the sub-type and the map's toString form, so values
        // appear in insertion order.
        String logInfo = StringDecryptor._se_v1("").intern() + subType
            + StringDecryptor._se_v1("").intern() + values;
        MaskedLog.logInfo(StringDecryptor._se_v1("").intern(), logInfo);
        LogManager.log(subType, eventKey, values);
    }

    /**
     * initialize context and configId for AnalyticsReporter
     */
    public boolean initialize(Context context, List<String> configIds) {
        String tag = StringDecryptor._se_v1("").intern();
        // An empty list is rejected here rather than failing at get(0); only the first id is used,
        // for both setting slots 1 and 0.
        if (context == null || configIds == null || configIds.isEmpty()) {
            MaskedLog.logError(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        AnalyticsSettings.setMode(3);
        new AnalyticsInstanceBuilder(context).setEnabled(false)
                .setVerbose(false)
            .setSetting(1, configIds.get(0))
            .setSetting(0, configIds.get(0))
            .register();
        MaskedLog.logInfo(tag, StringDecryptor._se_v1("").intern());
        return true;
    }
}
