package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs the servers in turn, with the fallback, so that the whole can be given a time limit.
 */
class SyncQueryTask implements Callable<GrsResponse> {
    private final GrsServerQuery query;

    private final ExecutorService service;

    private final String serviceName;

    private final GrsFileStore fileStore;

    SyncQueryTask(GrsServerQuery query, ExecutorService service, String serviceName, GrsFileStore fileStore) {
        this.query = query;
        this.service = service;
        this.serviceName = serviceName;
        this.fileStore = fileStore;
    }

    @Override
    public GrsResponse call() {
        return query.queryWithFallback(service, serviceName, fileStore);
    }
}
