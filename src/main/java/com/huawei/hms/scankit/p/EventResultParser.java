/*
 * Turns scanned event text into an HmsScan. After a prefix check it reads single fields, keeping
 * the last occurrence, and repeated start and end lines. It parses those lines into two EventTime
 * objects and wraps everything in an EventInfo.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.codec.ContactParser;
import com.huawei.hms.scankit.codec.ScanResultParser;
import com.huawei.hms.scankit.codec.EventTimeParser;

import java.util.List;

public final class EventResultParser extends ScanResultParser {
    /**
     * When a field repeats, the first value of the last matching group wins. No match gives an
     * empty string rather than null.
     */
    private static String lastValue(CharSequence name, String lines, boolean strict) {
        List<List<String>> entries = ContactParser.parseFieldGroups(name, lines, strict, false);
        return (entries == null || entries.isEmpty())
                ? ""
                : entries.get(entries.size() - 1).get(0);
    }

    /**
     * Every segment is parsed into the same target, so a later segment can overwrite fields an
     * earlier one set.
     */
    private static void parseTimes(String[] segments, HmsScan.EventTime target) {
        if (segments == null || segments.length == 0) {
            return;
        }
        for (String segment : segments) {
            EventTimeParser.parseInto(segment, target);
        }
    }

    /**
     * Keeps the first value of each group, in input order; no match yields an empty array.
     */
    private static String[] allValues(CharSequence name, String lines, boolean strict) {
        List<List<String>> entries = ContactParser.parseFieldGroups(name, lines, strict, false);
        if (entries == null || entries.isEmpty()) {
            return new String[0];
        }

        String[] values = new String[entries.size()];

        for (int i = 0; i < values.length; i++) {
            values[i] = entries.get(i)
                    .get(0);
        }
        return values;
    }

    @Override
    public HmsScan parseResult(com.huawei.hms.scankit.aiscan.common.ScanResult rawResult) {
        String text = extractText(rawResult);
        // Text without the expected prefix is not treated as an event, so null is returned.
        if (!text.startsWith(StringDecryptor._se_v1("")
                .intern())) {
            return null;
        }
        // A fixed suffix is appended before any field lookup, and every lookup below runs in
        // strict mode.
        text += StringDecryptor._se_v1("").intern();
        String summary = lastValue(StringDecryptor._se_v1("")
                .intern(), text, true);
        String location = lastValue(StringDecryptor._se_v1("")
                .intern(), text, true);
        String description = lastValue(StringDecryptor._se_v1("")
                .intern(), text, true);
        String organizer = lastValue(StringDecryptor._se_v1("")
                .intern(), text, true);
        String status = lastValue(StringDecryptor._se_v1("")
                .intern(), text, true);
        String[] start = allValues(StringDecryptor._se_v1("")
                .intern(), text, true);
        String[] end = allValues(StringDecryptor._se_v1("")
                .intern(), text, true);
        // Every numeric field starts at -1, and stays -1 when no start or end line sets it.
        HmsScan.EventTime startTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime endTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        parseTimes(start, startTime);
        parseTimes(end, endTime);
        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(summary, startTime, endTime, location, organizer, description, status);
        // The summary doubles as the display value, alongside the raw text, format, raw bytes and
        // corner points.
        return new HmsScan(rawResult.getText(), toScanType(rawResult.getFormat()), summary, HmsScan.EVENT_INFO_FORM, rawResult.getRawBytes(),
                toCornerPoints(rawResult.getResultPoints()), null, new com.huawei.hms.scankit.ContactDetailHolder(eventInfo));
    }
}
