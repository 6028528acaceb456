package com.huawei.hms.scankit.aiscan.common;

/**
 * The scan exception under the name the QR segment decoder uses.
 */
public final class a extends ScanException {
    public static a a() {
        return new a();
    }
}
