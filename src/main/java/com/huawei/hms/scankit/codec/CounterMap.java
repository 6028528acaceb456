package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts per value of one scan-statistics summary.
 */
class CounterMap extends SparseArray<AtomicInteger> {
    CounterMap(ScanStatsReporter.EventBuffer.SummaryBuilder owner) {
        super();
    }
}
