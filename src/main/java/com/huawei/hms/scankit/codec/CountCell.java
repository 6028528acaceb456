package com.huawei.hms.scankit.codec;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One count of a {@link CounterMap}; it starts at the first occurrence.
 */
class CountCell extends AtomicInteger {
    CountCell(ScanStatsReporter.EventBuffer.SummaryBuilder owner) {
        super(1);
    }
}
