package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when an image holds no readable barcode or its data does not check out.
 */
public class ScanException extends Exception {
    public ScanException() {
    }

    public ScanException(String message) {
        super(message);
    }

    public static ScanException create() {
        return new ScanException();
    }

    public static ScanException getInstance() {
        return new ScanException();
    }

    public static ScanException withMessage(String message) {
        return new ScanException(message);
    }
}
