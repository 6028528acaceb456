/*
 * Defers opening a config stream. The subclass's get is called on the first loadInputStream with
 * the context given at construction, and the stream is kept until close.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.hms.utils.IOUtils;

import java.io.InputStream;

/**
 * A config stream that is opened only when the config is first read.
 */
public abstract class LazyInputStream {
    private final Context context;
    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public InputStream loadInputStream() {
        // Later calls return the cached stream; after close, the next call opens a new one through
        // get.
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public void close() {
        IOUtils.closeQuietly(inputStream);
        inputStream = null;
    }
}
