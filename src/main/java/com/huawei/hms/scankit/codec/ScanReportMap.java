package com.huawei.hms.scankit.codec;

/**
 * A copy of a scan report's app and device info, to which the scan's values are added.
 */
class ScanReportMap extends InfoMap {
    ScanReportMap(ScanReport report) {
        super(report);
    }
}
