package com.huawei.hms.framework.network.grs.query.report;

import android.os.SystemClock;

import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.util.concurrent.Future;

/**
 * A query to the config server that is running, for others with the same parameters to wait on.
 */
public class PendingTask {
    /** How long a running query is shared, in ms. */
    private static final long MAX_SHARE_MS = 5 * 60 * 1000L;

    private final Future<GrsResponse> future;

    private final long startMs = SystemClock.elapsedRealtime();

    public PendingTask(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }

    /** Shared while it runs, and not for longer than {@link #MAX_SHARE_MS}. */
    public boolean isValid() {
        return !future.isDone() && SystemClock.elapsedRealtime() - startMs <= MAX_SHARE_MS;
    }
}
