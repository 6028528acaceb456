package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded barcode, with the getter names the result parsers use for its four fields.
 */
public class RawScanData extends x {
    public RawScanData(String text, byte[] rawBytes, ScanPoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String getText() {
        return i();
    }

    public String getScanType() {
        return i();
    }

    public String getCodeType() {
        return i();
    }

    public BarcodeFormat getFormat() {
        return b();
    }

    public BarcodeFormat getRawValue() {
        return b();
    }

    public BarcodeFormat getBarcodeFormat() {
        return b();
    }

    public byte[] getRawBytes() {
        return g();
    }

    public byte[] getResultData() {
        return g();
    }

    public byte[] getCorners() {
        return g();
    }

    public ScanPoint[] getResultPoints() {
        return h();
    }

    public ScanPoint[] getPoints() {
        return h();
    }

    public ScanPoint[] getDataBytes() {
        return h();
    }
}
