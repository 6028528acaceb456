/*
 * An immutable holder that the readers fill once for each decoded barcode. The arrays are stored
 * and returned as given, so a caller that changes them changes the result.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded barcode: its text, format, raw bytes and corner points.
 */
public class ScanResult {
    private final String text;
    private final byte[] rawBytes;
    /**
     * May be null; BaseDecoder.toCornerPoints turns a null array into an empty one.
     */
    private final ScanPoint[] points;
    private final BarcodeFormat format;

    public ScanResult(String text, byte[] rawBytes, ScanPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ScanPoint[] getResultPoints() {
        return points;
    }
}
