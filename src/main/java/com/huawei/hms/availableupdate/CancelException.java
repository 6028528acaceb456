/*
 * A checked exception with a message, which Downloader.download declares beside IOException.
 */
package com.huawei.hms.availableupdate;

public class CancelException extends Exception {
    public CancelException(String message) {
        super(message);
    }
}
