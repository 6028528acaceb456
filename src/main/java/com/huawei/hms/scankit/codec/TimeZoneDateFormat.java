/*
 * Formats and parses dates with the given pattern in a time zone fixed at construction, and keeps
 * a reference to the ScanStatsReporter passed in.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimeZoneDateFormat extends SimpleDateFormat {
    final ScanStatsReporter owner;

    TimeZoneDateFormat(ScanStatsReporter reporter, String formatPattern) {
        super(formatPattern);
        owner = reporter;
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID rather than failing.
        TimeZone timeZone = TimeZone.getTimeZone(StringDecryptor._se_v1("").intern());
        this.setTimeZone(timeZone);
    }
}
