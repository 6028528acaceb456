package com.huawei.updatesdk.pkgcache;

/**
 * The APK digest of an installed package, with the install time and version it was taken for.
 */
public class CacheEntry {
    private String digest;

    private long lastUpdateTime;

    private int versionCode;

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
