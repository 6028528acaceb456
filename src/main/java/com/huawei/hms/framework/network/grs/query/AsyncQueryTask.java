/*
 * Wraps a SyncQueryTask so the query can run on an executor as a Runnable. It then gives the
 * outcome to the manager together with the caller's callback.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.GrsResponseCallback;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.report.RequestReporter;

/**
 * A query of the config server whose answer goes to a callback.
 */
class AsyncQueryTask implements Runnable {
    private final GrsQueryManager manager;

    private final GrsResponseCallback callback;

    private final SyncQueryTask query;

    AsyncQueryTask(GrsQueryManager manager, RequestReporter reporter, String serviceName, GrsFileStore fileStore,
            GrsResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
        this.query = new SyncQueryTask(manager, reporter, serviceName, fileStore);
    }

    @Override
    public void run() {
        // The query runs on the current thread and finishes, including its pending-task cleanup,
        // before deliverResult receives the response.
        manager.deliverResult(query.call(), callback);
    }
}
