package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches the bytes from start to end of a URL into a stream; returns the HTTP status, -1 when it cannot connect.
 */
public interface Downloader {
    int download(String url, OutputStream outputStream, int start, int end, Context context) throws IOException, CancelException;

    void cancel();

    void close();
}
