/*
 * Collects timing and result statistics for scan attempts and reports them in batches. A caller
 * gets a ScanEvent from createEvent when a scan starts, may set its result count, and passes it to
 * recordScans, which stamps the end time and scan type and queues it in the EventBuffer. The first
 * queued event arms a Timer; the FlushTask then swaps the buffer's lists, and report groups the
 * batch by session id, sending one statistics map per session through ReportSender. Outside test
 * mode, events created close together share a session id, so their figures are combined.
 */
package com.huawei.hms.scankit.codec;

import android.os.Bundle;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanStatsReporter extends AppInfoReport {

    /**
     * Set by the constructor when the pin code equals a fixed value; then each event gets its own
     * timestamp and session id.
     */
    private boolean testMode = false;
    /**
     * The session window is written by createEvent and recordScans; volatile makes each write
     * visible to other threads.
     */
    private volatile String windowTimestamp;
    private volatile String windowSessionId;
    private volatile long windowTime;
    private ScanStatsReporter.EventBuffer buffer = new ScanStatsReporter.EventBuffer();


    /**
     * Double-buffered queue: enqueue adds to pending under the buffer's lock, while flush swaps
     * pending with spare so that report reads a batch without holding the lock.
     */
    class EventBuffer {

        String tag = EventBuffer.class.getSimpleName();
        private List<ScanEvent> pending = new ArrayList<ScanEvent>(10);
        private List<ScanEvent> spare = new ArrayList<ScanEvent>(10);
        /**
         * One Timer thread runs every FlushTask scheduled for this buffer.
         */
        private Timer timer = new Timer();
        /**
         * True while no flush is scheduled; enqueue clears it when it arms the timer, and
         * FlushTask sets it back before flushing.
         */
        volatile boolean scheduled = true;

        private EventBuffer() {
        }

        /**
         * With 3 events pending, processing takes those 3, pending becomes the emptied spare list,
         * and report receives all 3, while new events land in the fresh list.
         */
        final void flush() {
            List<ScanEvent> processing = null;
            if (pending.size() > 0) {
                synchronized (this) {
                    processing = pending;
                    pending = spare;
                    spare = processing;
                    // This clears the list reported by the previous flush, which is reused here as
                    // the new pending list.
                    pending.clear();
                }
                report(processing);
            }
        }

        // Drops events once more than 100 are pending; the first queued event schedules a flush after 1 s.
        private void enqueue(ScanEvent event) {
            if (pending.size() > 100) {
                return;
            }
            synchronized (this) {
                pending.add(event);
                if (scheduled) {
                    scheduled = false;
                    timer.schedule(new FlushTask(EventBuffer.this), 1000L);
                }
            }
        }

        /**
         * Every distinct session id in the batch is collected first, then the whole batch is
         * scanned once per id, so the work grows with events times sessions.
         */
        private void report(List<ScanEvent> processing) {
            Set<String> uuids = new HashSet<>();
            for (ScanEvent event : processing) {
                uuids.add(event.uuid);
            }
            for (String uuid : uuids) {
                String timeKey = "";
                String scanType = "";
                String scanTypeForm = "";
                long totalDurationMs = 0;
                long totalCount = 0;
                long totalCountWithSomeResults = 0;
                long totalCountFlagged = 0;
                Boolean sentStatus = null;
                // Sentinels, so that the first event's duration replaces both; each collected id
                // matches at least one event, so neither sentinel is ever reported.
                long minDuration = Long.MAX_VALUE;
                long maxDuration = Long.MIN_VALUE;
                TypeCounters scanModeSummary = new TypeCounters();
                SummaryBuilder resultCountSummary = new SummaryBuilder();
                for (ScanEvent event : processing) {
                    if (Objects.equals(event.uuid, uuid)) {
                        // Fields that are copied rather than summed take the value of the last
                        // matching event in list order.
                        timeKey = event.timeKey;
                        scanType = event.scanType;
                        scanTypeForm = event.scanTypeForm;
                        sentStatus = event.manual;
                        totalDurationMs += event.endTime - event.startTime;
                        resultCountSummary.increment(event.resultCount);
                        scanModeSummary.increment(event.scanMode);
                        totalCount += 1;
                        if (event.flagged) {
                            totalCountFlagged += 1;
                        }
                        if (event.resultCount != 0) {
                            totalCountWithSomeResults += 1;
                        }
                        if ((event.endTime - event.startTime) < minDuration) {
                            minDuration = (event.endTime - event.startTime);
                        }
                        if ((event.endTime - event.startTime) > maxDuration) {
                            maxDuration = (event.endTime - event.startTime);
                        }
                    }
                }
                // Insertion-ordered, so the shared info entries come first, followed by the
                // statistics in the order they are put.
                LinkedHashMap<String, String> statsMap = new LinkedHashMap<>();
                statsMap.putAll(infoMap);
                statsMap.put(StringDecryptor._se_v1("").intern(), resultCountSummary.summarize());
                statsMap.put(StringDecryptor._se_v1("").intern(), scanModeSummary.summarize());
                statsMap.put(StringDecryptor._se_v1("").intern(), timeKey);
                statsMap.put(StringDecryptor._se_v1("").intern(), uuid);
                // Turns the total into an average: durations of 200, 400 and 600 ms give 1200 / 3
                // = 400.
                totalDurationMs = totalCount != 0 ? totalDurationMs / totalCount : totalDurationMs;
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(totalDurationMs));
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(totalCount));
                // Counts events with a nonzero result count; result counts 0, 1 and 2 give 2 here
                // and a total count of 3.
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(totalCountWithSomeResults));
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(totalCountFlagged));
                statsMap.put(StringDecryptor._se_v1("").intern(), scanType);
                statsMap.put(StringDecryptor._se_v1("").intern(), scanTypeForm);
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(minDuration));
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(maxDuration));
                statsMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(sentStatus));
                // One report per session id, each carrying the shared info plus that session's
                // figures.
                ReportSender.getInstance().report(StringDecryptor._se_v1("").intern(), statsMap);
            }
        }

        /**
         * Histogram of exact values kept in a SparseArray, so summarize lists the keys in
         * ascending order.
         */
        class SummaryBuilder {

            private SparseArray<AtomicInteger> counts = new CounterMap(SummaryBuilder.this);
            private StringBuilder builder = new StringBuilder(60);

            private SummaryBuilder() {
            }

            /**
             * A value seen for the first time stores a new CountCell; each later occurrence adds 1
             * to that cell.
             */
            private void increment(int value) {
                if (counts.get(value) == null) {
                    counts.put(value, new CountCell(SummaryBuilder.this));
                } else {
                    counts.get(value).addAndGet(1);
                }
            }

            /**
             * Reuses one builder: it clears it, writes an opening string, then each key, a
             * separator, its count and another separator, and finally replaces the last character
             * with a closing string.
             */
            private String summarize() {
                builder.delete(0, builder.length());
                builder.append(StringDecryptor._se_v1("").intern());
                for (int i = 0; i < counts.size(); i++) {
                    builder.append(counts.keyAt(i)).append(StringDecryptor._se_v1("").intern())
                            .append(counts.valueAt(i)).append(StringDecryptor._se_v1("").intern());
                }
                builder.replace(builder.length() - 1, builder.length(),
                        StringDecryptor._se_v1("").intern());
                return builder.toString();
            }
        }

        /**
         * Bucketed counter whose keys, counters and bounds arrays are matched by index; summarize
         * prints each key followed by its count.
         */
        private class TypeCounters {

            private String[] keys = new String[]{
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
            };
            private AtomicInteger[] counters = new AtomicInteger[]{
                    new AtomicInteger(), new AtomicInteger(),
                    new AtomicInteger(), new AtomicInteger(),
                    new AtomicInteger(), new AtomicInteger(),
                    new AtomicInteger()
            };
            private long[] bounds = new long[]{};
            private StringBuilder builder = new StringBuilder(100);

            /**
             * Adds the value to the first bucket whose bound is at least the value; a value above
             * every bound checked is not counted.
             */
            private void increment(int value) {
                for (int i = 0; i < counters.length; i++) {
                    if (value <= bounds[i]) {
                        counters[i].addAndGet(1);
                        break;
                    }
                }
            }

            private String summarize() {
                builder.delete(0, builder.length());
                builder.append(StringDecryptor._se_v1("").intern());
                for (int i = 0; i < counters.length; i++) {
                    builder.append(keys[i]).append(counters[i])
                            .append(StringDecryptor._se_v1("").intern());
                }
                builder.replace(builder.length() - 1, builder.length(),
                        StringDecryptor._se_v1("").intern());
                return builder.toString();
            }
        }
    }

    /**
     * Puts the pin code into the shared info map so that every report carries it, and turns on
     * test mode when it equals a fixed value.
     */
    public ScanStatsReporter(Bundle bundle, String metaPinCode) {
        super(bundle, DynamicModuleInitializer.getContext());
        infoMap.put(StringDecryptor._se_v1("").intern(), metaPinCode);
        if (StringDecryptor._se_v1("").intern().equals(metaPinCode)) {
            testMode = true;
        }
    }

    /**
     * Stamps the start time and attaches the session window; resultCount starts at 0 and endTime
     * stays unset until recordScans.
     */
    public ScanEvent createEvent(boolean manual, int scanMode) {
        long armTime = System.currentTimeMillis();
        try {
            if (testMode) {
                // In test mode the timestamp is formatted with EventDateFormat and a fresh UUID is
                // drawn for every event.
                return new ScanEvent(armTime, new EventDateFormat(this, StringDecryptor._se_v1("").intern())
                        .format(armTime), UUID.randomUUID().toString(),
                        manual, scanMode, 0);
            } else {
                // Events less than 1.5 s after the last recorded one share its timestamp and session id.
                if ((armTime - windowTime) > 1500L) {
                    // With windowTime at 10000 ms, an event at 11000 reuses the window, while one
                    // at 12000 (2000 ms later) gets a new timestamp and UUID.
                    String arm = new TimeZoneDateFormat(this, StringDecryptor._se_v1("").intern())
                            .format(armTime);
                    String uuid = UUID.randomUUID().toString();
                    // Rechecked against the current windowTime just before the three window fields
                    // are replaced together.
                    if ((armTime - windowTime) > 1500L) {
                        this.windowTimestamp = arm;
                        this.windowSessionId = uuid;
                        this.windowTime = armTime;
                    }
                }
                return new ScanEvent(armTime, windowTimestamp, windowSessionId,
                        manual, scanMode, 0);
            }
        } catch (Exception e) {
            // After logging, the method falls through and builds the event from whatever window
            // values are current; any other Throwable is swallowed the same way.
            com.huawei.hms.scankit.util.LogUtil.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern());
        } catch (Throwable e) {
        }
        // Before any window is stored, windowTimestamp and windowSessionId are still null at this
        // point.
        return new ScanEvent(armTime, windowTimestamp, windowSessionId,
                manual, scanMode, 0);
    }

    /**
     * Stores the value under a fixed key in the shared info map, so every later report includes
     * it.
     */
    public void setParam(String key) {
        infoMap.put(StringDecryptor._se_v1("").intern(), key);
    }

    /**
     * Completes an event from createEvent and queues it, but only when isAccessRestricted returns
     * true; otherwise the event is not recorded.
     */
    public void recordScans(HmsScan[] scans, ScanEvent event) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            boolean flagged = false;
            String scanType = AppInfoReport.defaultPrimaryName;
            String scanTypeForm = AppInfoReport.defaultSecondaryName;
            if (this.isAccessRestricted()) {
                // With results, the event is flagged and takes the type names of the last scan in
                // the array, because the loop overwrites them on each pass; with no results the
                // default names stay.
                if (scans != null && scans.length > 0) {
                    flagged = true;
                    for (HmsScanBase scan : scans) {
                        scanType = AppInfoReport.getPrimaryName(scan.scanType);
                        scanTypeForm = AppInfoReport.getSecondaryName(scan.scanTypeForm);
                    }
                }
                this.buffer.enqueue(
                        event.setEndTime(System.currentTimeMillis()).setFlagged(flagged)
                                .setScanType(scanType).setScanTypeForm(scanTypeForm)
                );
                // Moving windowTime to the end time lets the next createEvent within 1.5 s of this
                // scan's end join the same session.
                this.windowTime = event.endTime;
            }
        } catch (NullPointerException e) {
            // A null event or any other null dereference here is logged with its own message;
            // other exceptions are logged with a general one.
            com.huawei.hms.scankit.util.LogUtil.error(tag, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.LogUtil.error(tag, StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Mutable record of one scan; its private setters are called only from recordScans, and
     * setResultCount is the one public way to change it after creation.
     */
    public static class ScanEvent {

        private long startTime;
        private long endTime;
        private String scanType;
        private String scanTypeForm;
        private String timeKey;
        private String uuid;
        private boolean flagged;
        private int resultCount;
        private int scanMode;
        private boolean manual;

        private ScanEvent(long armTime, String tZone, String uuid,
                          boolean manual, int scanMode, int resultCount) {
            this.startTime = armTime;
            this.timeKey = tZone;
            this.uuid = uuid;
            this.manual = manual;
            this.scanMode = scanMode;
            this.resultCount = resultCount;
        }

        private ScanEvent setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        private ScanEvent setScanType(String scanType) {
            this.scanType = scanType;
            return this;
        }

        private ScanEvent setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        private ScanEvent setScanTypeForm(String scanTypeForm) {
            this.scanTypeForm = scanTypeForm;
            return this;
        }

        public ScanEvent setResultCount(int resultCount) {
            this.resultCount = resultCount;
            return this;
        }
    }
}
