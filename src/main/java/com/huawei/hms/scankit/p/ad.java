package com.huawei.hms.scankit.p;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.codec.EventTimeParser;

/**
 * The event time reader of {@link EventTimeParser} under the short name the event parser uses.
 */
final class ad {
    private ad() {
    }

    static void a(String text, HmsScan.EventTime time) {
        EventTimeParser.parseInto(text, time);
    }
}
