/*
 * A SimpleDateFormat tied to a ScanStatsReporter, with its time zone fixed in the constructor so
 * output does not follow the device zone. An unknown zone ID makes TimeZone fall back to GMT.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 时间格式化
 */
class ScanStatsDateFormat extends SimpleDateFormat {
    final ScanStatsReporter reporter;

    /**
     * 时间格式化
     *
     * @param reporter 实例
     * @param format 格式
     */
    ScanStatsDateFormat(ScanStatsReporter reporter, String format) {
        super(format);
        this.reporter = reporter;
        this.setTimeZone(TimeZone.getTimeZone(StringDecryptor._se_v1("").intern()));
    }
}
