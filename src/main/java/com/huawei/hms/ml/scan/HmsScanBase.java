/*
 * Holds the two integer codes that every scan result carries, fixed at construction in public
 * final fields, and the symbology codes that BaseDecoder.toScanType maps barcode formats to.
 */
package com.huawei.hms.ml.scan;

/**
 * What every scan result holds: the symbology it was read from ({@code scanType}) and the kind of content
 * ({@code scanTypeForm}).
 */
public class HmsScanBase {
    /**
     * Zero is what toScanType returns for a null or unmapped format.
     */
    public static final int FORMAT_UNKNOWN = 0;
    /**
     * The codes 1 to 13 follow the declaration order of BarcodeFormat, so AZTEC is 1 and UPC_E is
     * 13.
     */
    public static final int AZTEC_SCAN_TYPE = 1;
    public static final int CODABAR_SCAN_TYPE = 2;
    public static final int CODE39_SCAN_TYPE = 3;
    public static final int CODE93_SCAN_TYPE = 4;
    public static final int CODE128_SCAN_TYPE = 5;
    public static final int DATAMATRIX_SCAN_TYPE = 6;
    public static final int EAN8_SCAN_TYPE = 7;
    public static final int EAN13_SCAN_TYPE = 8;
    public static final int ITF14_SCAN_TYPE = 9;
    public static final int PDF417_SCAN_TYPE = 10;
    public static final int QRCODE_SCAN_TYPE = 11;
    public static final int UPCCODE_A_SCAN_TYPE = 12;
    public static final int UPCCODE_E_SCAN_TYPE = 13;

    public final int scanType;
    public final int scanTypeForm;

    public HmsScanBase(int scanType, int scanTypeForm) {
        this.scanType = scanType;
        this.scanTypeForm = scanTypeForm;
    }
}
