/*
 * Fills an event time object in place from a date string by trying four patterns in a fixed order,
 * where the first full match wins. Groups 1 to 3 are read as year, month and day. In the two
 * date-time forms, groups 4 to 6 are read as hours, minutes and seconds. All values go through
 * Integer.parseInt. Only the first form marks the time as UTC, and only the first three forms
 * store the raw string in originalValue.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventTimeParser {
    private static final Pattern utcDateTimePattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    private static final Pattern dateTimePattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    private static final Pattern datePattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    private static final Pattern secondaryDatePattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    /**
     * Set Date.
     *
     * @param eventTime {@link HmsScan.EventTime}
     * @param year int
     * @param month int
     * @param day int
     */
    private static void setDate(HmsScan.EventTime eventTime, int year, int month, int day) {
        eventTime.year = year;
        eventTime.month = month;
        eventTime.day = day;
    }

    /**
     * Set Time.
     *
     * @param eventTime {@link HmsScan.EventTime}
     * @param hours int
     * @param minutes int
     * @param seconds int
     */
    private static void setTime(HmsScan.EventTime eventTime, int hours, int minutes, int seconds) {
        eventTime.hours = hours;
        eventTime.minutes = minutes;
        eventTime.seconds = seconds;
    }

    /**
     * Parse Event Time from a certain type of strTmp.
     *
     * @param strTmp Strtime.
     * @param eventTime @see {@link HmsScan.EventTime}.
     */
    public static void parseInto(String strTmp, HmsScan.EventTime eventTime) {
        // All four matchers are built up front, but matches() runs only until one succeeds, so
        // earlier patterns take precedence when a string fits several.
        final Matcher utcDateTimeMatcher = utcDateTimePattern.matcher(strTmp);
        final Matcher dateTimeMatcher = dateTimePattern.matcher(strTmp);
        final Matcher dateMatcher = datePattern.matcher(strTmp);
        final Matcher secondaryDateMatcher = secondaryDatePattern.matcher(strTmp);
        try {
            if (utcDateTimeMatcher.matches()) {
                setDate(eventTime, Integer.parseInt(utcDateTimeMatcher.group(1)), Integer.parseInt(utcDateTimeMatcher.group(2)),
                        Integer.parseInt(utcDateTimeMatcher.group(3)));
                setTime(eventTime, Integer.parseInt(utcDateTimeMatcher.group(4)), Integer.parseInt(utcDateTimeMatcher.group(5)),
                        Integer.parseInt(utcDateTimeMatcher.group(6)));
                eventTime.isUTCTime = true;
                eventTime.originalValue = strTmp;
            } else if (dateTimeMatcher.matches()) {
                setDate(eventTime, Integer.parseInt(dateTimeMatcher.group(1)), Integer.parseInt(dateTimeMatcher.group(2)),
                        Integer.parseInt(dateTimeMatcher.group(3)));
                setTime(eventTime, Integer.parseInt(dateTimeMatcher.group(4)), Integer.parseInt(dateTimeMatcher.group(5)),
                        Integer.parseInt(dateTimeMatcher.group(6)));
                eventTime.originalValue = strTmp;
            } else if (dateMatcher.matches()) {
                setDate(eventTime, Integer.parseInt(dateMatcher.group(1)), Integer.parseInt(dateMatcher.group(2)),
                        Integer.parseInt(dateMatcher.group(3)));
                eventTime.originalValue = strTmp;
            } else if (secondaryDateMatcher.matches()) {
                setDate(eventTime, Integer.parseInt(secondaryDateMatcher.group(1)), Integer.parseInt(secondaryDateMatcher.group(2)),
                        Integer.parseInt(secondaryDateMatcher.group(3)));
            }

        } catch (NullPointerException ignore) {
            // A NullPointerException is logged and swallowed, keeping any fields already assigned;
            // a NumberFormatException from Integer.parseInt still reaches the caller.
            LogUtil.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        }
    }

}
