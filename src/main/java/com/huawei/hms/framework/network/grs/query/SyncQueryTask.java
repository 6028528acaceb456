/*
 * Runs one GrsServerQuery with the manager's executor and client config, returning its response to
 * whoever calls it, such as an AsyncQueryTask. Its finally block removes the manager's pending
 * entry for these parameters, so a later lookup starts a fresh query.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.report.RequestReporter;
import com.huawei.hms.framework.network.grs.request.GrsServerQuery;

import java.util.concurrent.Callable;

/**
 * One query of the config server run by the manager; when it ends, it is no longer shared.
 */
class SyncQueryTask implements Callable<GrsResponse> {
    private final GrsQueryManager manager;

    private final RequestReporter reporter;

    private final String serviceName;

    private final GrsFileStore fileStore;

    SyncQueryTask(GrsQueryManager manager, RequestReporter reporter, String serviceName, GrsFileStore fileStore) {
        this.manager = manager;
        this.reporter = reporter;
        this.serviceName = serviceName;
        this.fileStore = fileStore;
    }

    @Override
    public GrsResponse call() {
        try {
            return new GrsServerQuery(reporter, manager.clientConfig).queryWithTimeout(manager.executor, serviceName,
                    fileStore);
        } finally {
            // The tag is rebuilt from the reporter's base info with the same flags on every call.
            // The removal runs even when the query throws, so a failed query does not stay shared.
            manager.removePendingTask(reporter.getBaseInfo().getGrsParasTag(false, true, reporter.getContext()));
        }
    }
}
