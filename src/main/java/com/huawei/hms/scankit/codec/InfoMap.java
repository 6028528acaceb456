package com.huawei.hms.scankit.codec;

import java.util.LinkedHashMap;

/**
 * A copy of a reporter's app and device info, to which an event's own values are added.
 */
class InfoMap extends LinkedHashMap<String, String> {
    InfoMap(AppInfoReport reporter) {
        super(reporter.infoMap);
    }
}
