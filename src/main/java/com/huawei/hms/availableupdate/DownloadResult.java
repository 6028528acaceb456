package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to download: the package's URL, size in bytes, SHA-256 hash, and the name of its local file.
 */
public class DownloadResult {
    public final String url;
    public final int size;
    public final String hash;
    public final String apkName;

    public DownloadResult(String url, int size, String hash, String apkName) {
        this.url = url;
        this.size = size;
        this.hash = hash;
        this.apkName = apkName;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}
