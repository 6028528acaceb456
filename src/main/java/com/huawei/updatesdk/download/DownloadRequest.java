package com.huawei.updatesdk.download;

/**
 * An APK to download: its URL, size and hash, and how much of it has come.
 */
public class DownloadRequest {
    private String url;

    private String fileHash;

    private long fileSize;

    private long progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL the file is fetched from: the request's URL. */
    public String getDownloadUrl() {
        return url;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
