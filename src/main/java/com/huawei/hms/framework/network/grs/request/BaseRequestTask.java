/*
 * Holds the inputs of one request to one config server and picks the concrete HTTP task for them.
 * GrsGetRequest and GrsPostRequest extend this class and read these values through the getters;
 * getCallable builds a new one of them from the same values.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.c.GrsGetRequest;
import com.huawei.hms.framework.network.grs.c.GrsPostRequest;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.util.concurrent.Callable;

/**
 * One request to one config server: a GET, or a POST of the stored services list when there is a store to send.
 */
public class BaseRequestTask {
    private final String url;

    /**
     * This is forwarded as the retryTimes argument. The request tasks store it on each response
     * with setRetryCount.
     */
    private final int index;

    private final RequestCallback callback;

    private final Context context;

    /**
     * This is forwarded as cacheFileName. The request tasks pass it as the third argument when
     * opening the HTTPS connection.
     */
    private final String serviceName;

    private final GrsBaseInfo grsBaseInfo;

    private final GrsFileStore fileStore;

    public BaseRequestTask(String url, int index, RequestCallback callback, Context context, String serviceName,
            GrsBaseInfo grsBaseInfo, GrsFileStore fileStore) {
        this.url = url;
        this.index = index;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.grsBaseInfo = grsBaseInfo;
        this.fileStore = fileStore;
    }

    public Callable<GrsResponse> getCallable() {
        // A null file store gives a GET. Any store, whatever it holds, gives a POST that sends the
        // store's string.
        if (fileStore == null) {
            return new GrsGetRequest(url, index, callback, context, serviceName, grsBaseInfo);
        }
        return new GrsPostRequest(url, index, callback, context, serviceName, grsBaseInfo, fileStore);
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsFileStore getFileStore() {
        return fileStore;
    }
}
