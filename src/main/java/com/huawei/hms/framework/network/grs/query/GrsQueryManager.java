/*
 * Runs service queries on a cached thread pool, either blocking the caller or handing a callback
 * to the submitted task. Blocking queries are keyed by a parameter tag, and callers with the same
 * key share one in-flight Future held in a pending-task map. A new task is submitted only when
 * there is no valid pending task for the key and the timed cache holds no valid entry for it.
 * Entries leave the map through removePendingTask.
 */
package com.huawei.hms.framework.network.grs.query;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsResponseCallback;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.query.report.PendingTask;
import com.huawei.hms.framework.network.grs.report.RequestReporter;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsQueryManager {
    GrsRequestContext clientConfig;

    ExecutorService executor = ExecutorsUtils.newCachedThreadPool(
            StringDecoder._se_v1("").intern());

    /**
     * The map is concurrent, but every access is also guarded by lock so that queryBlocking's
     * check-then-put acts as a single step.
     */
    private Map<String, PendingTask> pendingTasks = new ConcurrentHashMap<>(16);

    private final Object lock = new Object();

    /**
     * A null callback makes this a no-op; a null response is reported as onFailure and anything
     * else as onSuccess.
     */
    final void deliverResult(GrsResponse grsResponse, GrsResponseCallback callback) {
        if (callback == null) {
            return;
        }

        String tag = StringDecoder._se_v1("").intern();
        if (grsResponse == null) {
            Logger.v(tag, StringDecoder._se_v1("").intern());
            callback.onFailure();
        } else {
            Logger.v(tag, StringDecoder._se_v1("").intern());
            callback.onSuccess(grsResponse);
        }
    }

    /**
     * Returns null when the network is unavailable, when the cache already holds a valid entry for
     * the key, or when waiting is cancelled, fails or is interrupted; otherwise it returns
     * whatever the shared Future yields.
     */
    public GrsResponse queryBlocking(
            RequestReporter reportContext,
            String routeBy,
            GrsFileStore queryContext) {
        Logger.d(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + routeBy);

        String cacheKey = reportContext.getBaseInfo().getGrsParasTag(false, true, reportContext.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cacheKey);

        Future<GrsResponse> future;
        // Looking up the pending task, checking the cache and registering a new task all happen
        // under one lock, so two callers with the same key cannot both submit a task.
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(reportContext.getContext())) {
                return null;
            }
            final TimedCache.CacheEntry entry = TimedCache.getEntry(cacheKey);
            PendingTask task = pendingTasks.get(cacheKey);
            // Reuse a request already running for the same parameters
            if (task != null && task.isValid()) {
                future = task.getFuture();
            } else if (entry == null || !entry.isValid()) {
                Logger.d(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                future = executor.submit(new SyncQueryTask(this, reportContext, routeBy, queryContext));
                PendingTask newTask = new PendingTask(future);
                pendingTasks.put(cacheKey, newTask);
            } else {
                return null;
            }
        }

        // The wait happens outside the lock, so callers with other keys and removePendingTask are
        // not held up while the query runs.
        try {
            return future.get();
        } catch (CancellationException e) {
            Logger.w(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    e);
        } catch (ExecutionException e) {
            Logger.w(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    e);
        } catch (InterruptedException e) {
            Logger.w(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    e);
        }
        return null;
    }

    public void setClientConfig(GrsRequestContext clientConfig) {
        this.clientConfig = clientConfig;
    }

    /**
     * Returns at once; the callback travels with the submitted task.
     */
    public void queryAsync(
            RequestReporter reportContext,
            GrsResponseCallback callback,
            String routeBy,
            GrsFileStore queryContext) {
        executor.execute(new AsyncQueryTask(this, reportContext, routeBy, queryContext, callback));
    }

    /**
     * Takes the same lock as queryBlocking, so a removal cannot fall between its lookup and its
     * registration of a task.
     */
    public void removePendingTask(String cacheKey) {
        synchronized (lock) {
            pendingTasks.remove(cacheKey);
        }
    }
}
