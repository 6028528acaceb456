/*
 * Runs the download that a DownloadResult describes, reporting to a listener, and can be
 * cancelled.
 */
package com.huawei.hms.availableupdate;

public interface DownloadClient {
    void start(DownloadListener listener, DownloadResult result);

    void cancel();
}
