/*
 * Record for analytics reporting that extends HianalyticsBaseData; its constructor puts two fixed
 * key/value pairs, so every new instance starts with those entries.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportData extends HianalyticsBaseData {

    public static final String TAG =
        HianalyticsBaseData.class.getSimpleName();

    public ReportData() {
        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    }
}
