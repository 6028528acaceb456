package com.huawei.hms.hmsscankit;

/**
 * Thrown when a barcode cannot be encoded.
 */
public class WriterException extends Exception {
    public WriterException() {
    }

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
