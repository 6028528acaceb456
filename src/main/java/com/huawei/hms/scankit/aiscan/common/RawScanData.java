/*
 * Extends ScanResult without adding state; each getter returns one of the four inherited fields
 * under another name.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded barcode, with the other getter names the result parsers use for its four fields.
 */
public class RawScanData extends ScanResult {
    public RawScanData(String text, byte[] rawBytes, ScanPoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String getScanType() {
        return getText();
    }

    /**
     * Returns the decoded text, the same value as getScanType.
     */
    public String getCodeType() {
        return getText();
    }

    public BarcodeFormat getRawValue() {
        return getFormat();
    }

    public BarcodeFormat getBarcodeFormat() {
        return getFormat();
    }

    public byte[] getResultData() {
        return getRawBytes();
    }

    /**
     * Returns the same raw byte array as getResultData.
     */
    public byte[] getCorners() {
        return getRawBytes();
    }

    public ScanPoint[] getPoints() {
        return getResultPoints();
    }

    /**
     * Returns the same point array as getPoints.
     */
    public ScanPoint[] getDataBytes() {
        return getResultPoints();
    }
}
