package com.huawei.hms.scankit.codec;

/**
 * Sets reporting up off the caller's thread; then {@link ReportSender} sends what it queued.
 */
public class ReportThread extends Thread {
    private final ReportSender sender;

    public ReportThread(ReportSender sender, String name) {
        super(name);
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.setSDKInited();
    }
}
