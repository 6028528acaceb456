/*
 * A SimpleDateFormat built with the caller's pattern and a fixed time zone from a StringDecryptor
 * value, holding a reference to its owning ScanReport.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcDateFormat extends SimpleDateFormat {
    final ScanReport owner;

    UtcDateFormat(ScanReport timestampFormatter, String pattern) {
        super(pattern);
        this.owner = timestampFormatter;
        setTimeZone(TimeZone.getTimeZone(StringDecryptor._se_v1("").intern()));
    }
}
