package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Receives a download's status codes (2000 done, 2100 progress, 2101 cancelled, 22xx failures) with bytes done.
 */
public interface DownloadListener {
    void onDownloadStatus(int status, int done, int total, File file);

    void onComplete(int status, DownloadResult result);
}
