/*
 * Holds reports in a queue and posts them in arrival order through ReportClient.postReport.
 * Posting happens on one scheduled thread once start has run, or from direct flush calls. flush
 * peeks before it polls, so a report leaves the queue only after its post returns without an
 * exception.
 */
package com.getui.gtc.report;

import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.net.ReportClient;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Queues reports and posts them through ReportClient every hour; a report that fails stays queued. */
public final class ReportScheduler {
    private static final long PERIOD_MINUTES = 60;
    /**
     * Each entry is {content, deviceCode}, with deviceCode boxed as an Integer that flush casts
     * back.
     */
    private static final ConcurrentLinkedQueue<Object[]> pending = new ConcurrentLinkedQueue<>();
    private static ScheduledExecutorService executor;

    private ReportScheduler() {
    }

    public static synchronized void start() {
        // Only the first call schedules; later calls return, so there is never a second timer.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first flush runs one period after start, then each one period after the previous
        // flush ends.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES);
    }

    public static void add(String content, int deviceCode) {
        pending.add(new Object[]{content, deviceCode});
    }

    /** Posts the queued reports in order; stops at the first failure. Returns how many were sent. */
    public static synchronized int flush() {
        int sent = 0;
        Object[] report;
        // Synchronized, so a timer flush and a direct call cannot post the same head twice.
        // Example: with A, B and C queued and B's post failing, A is removed, flush returns 1, and
        // B and C wait for the next run.
        while ((report = pending.peek()) != null) {
            try {
                ReportClient.postReport((String) report[0], (Integer) report[1]);
            } catch (Exception e) {
                GtcLogger.warn(e);
                return sent;
            }
            pending.poll();
            sent++;
        }
        return sent;
    }
}
