package com.huawei.hms.scankit.codec;

/**
 * {@link ScanStatsDateFormat} under the name the test-mode branch of {@link ScanStatsReporter} uses.
 */
class EventDateFormat extends ScanStatsDateFormat {
    EventDateFormat(ScanStatsReporter reporter, String format) {
        super(reporter, format);
    }
}
