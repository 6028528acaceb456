package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded barcode: its text, format, raw bytes and corner points.
 */
public class x {
    private final String text;
    private final byte[] rawBytes;
    private final ScanPoint[] points;
    private final BarcodeFormat format;

    public x(String text, byte[] rawBytes, ScanPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    public String i() {
        return text;
    }

    public BarcodeFormat b() {
        return format;
    }

    public byte[] g() {
        return rawBytes;
    }

    public ScanPoint[] h() {
        return points;
    }
}
