/*
 * A process-wide singleton that collects analytics reports. It queues them until the reporting
 * backend is set up, and after that sends them directly. While setup is pending, send queues up to
 * 100 reports and starts a background thread at most once every 6 seconds. setSDKInited, guarded
 * by a lock, resolves a server address through GrsClient, registers the configuration and drains
 * the queue. Each direct send hands the report to LogManager twice and schedules one flush 3
 * seconds later, and timerFlag keeps only one flush pending at a time.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReportSender {
    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static volatile ReportSender reportSender = new ReportSender();
    private volatile boolean isReSDKInited;
    private volatile boolean timerFlag;
    /**
     * Set to null once it is drained; after that the isReSDKInited check is what keeps callers
     * away from it.
     */
    private List<PendingReport> waitingReports;
    private Timer timer;
    private final Lock mLock;
    private volatile long lastReportTime;

    private ReportSender() {
        this.timer = new Timer();
        this.timerFlag = true;
        this.mLock = new ReentrantLock();
        this.waitingReports = new ArrayList<>(5);
    }

    public static ReportSender getInstance() {
        return reportSender;
    }

    /**
     * Returns null on any exception. A present country that differs from the fixed excluded value
     * is upper-cased with Locale.ENGLISH, so the result does not depend on the device locale.
     */
    private String getGrsUrl(Context context) {
        String country;
        String url;
        String CLAZZ = StringDecryptor._se_v1("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            country = new CountryCodeResolver(context, false).getCountryCode();
            Log.i(CLAZZ, StringDecryptor._se_v1("").intern() + country);
            if (!(country == null || country.isEmpty())) {
                String skipCountry = StringDecryptor._se_v1("").intern();
                if (!skipCountry.equals(country)) {
                    grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                }
            }
            url = new GrsClient(context, grsBaseInfo).synGetGrsUrl(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            Log.i(CLAZZ, StringDecryptor._se_v1("").intern() + url + StringDecryptor._se_v1("").intern() + grsBaseInfo.getSerCountry());
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void fixQueuedSend() {
        // Both this method and addReportToQueue are synchronized, so a concurrent report is either
        // queued before the drain or sent directly after the flag is set.
        this.isReSDKInited = true;

        for (PendingReport entry : this.waitingReports) {
            sendReport(entry.mKey, entry.mValue);
        }

        this.waitingReports = null;
    }

    private synchronized void addReportToQueue(String key, LinkedHashMap<String, String> report) {
        if (this.isReSDKInited) {
            this.sendReport(key, report);
        } else {
            // Once 100 reports are waiting, further reports are dropped silently until setup
            // completes.
            if (this.waitingReports.size() >= 100) {
                return;
            }

            PendingReport entry = new PendingReport(key, report);
            this.waitingReports.add(entry);
        }
    }

    private void callReportAsyn() {
        long ctime = System.currentTimeMillis();
        // Throttle example: with lastReportTime at 10000, a call at 15000 does nothing (5000 ≤
        // 6000), while a call at 16001 starts a thread.
        if (ctime - this.lastReportTime > 6000L) {
            this.lastReportTime = ctime;
            (new ReportThread(this, StringDecryptor._se_v1("").intern())).start();
        }
    }

    private void sendReport(String key, LinkedHashMap<String, String> report) {
        LogManager.log(0, key, report);
        LogManager.log(1, key, report);
        // Only the first send after a flush schedules the timer; the task sets timerFlag back to
        // true when it runs.
        if (this.timerFlag) {
            this.timerFlag = false;
            this.timer.schedule(new SendReportTimerTask(), 3000L);
        }
        LogUtil.info("", report.toString());
    }

    final void setSDKInited() {
        // With tryLock, a concurrent caller returns at once instead of waiting. The early returns
        // inside the try still release the lock through finally and leave isReSDKInited false, so
        // a later call can retry.
        if (this.mLock.tryLock()) {
            if (!this.isReSDKInited) {
                try {
                    Context context = DynamicModuleInitializer.getContext();
                    if (context == null) {
                        return;
                    }

                    String grsServer = this.getGrsUrl(context);
                    if (grsServer == null || grsServer.isEmpty()) {
                        return;
                    }

                    ReportSetup.init();
                    (new ConfigBuilder(context)).setEnabled(false).setVerbose(false).setSetting(0, grsServer).setSetting(1, grsServer).register();
                    this.fixQueuedSend();
                } finally {
                    this.mLock.unlock();
                }

            }
        }
    }

    public void report(String key, LinkedHashMap<String, String> report) {
        send(key, report);
    }

    public void send(String key, LinkedHashMap<String, String> report) {
        // The flag is read here without synchronization. A report that sees false goes through the
        // synchronized addReportToQueue, which checks the flag again.
        if (this.isReSDKInited) {
            this.sendReport(key, report);
        } else {
            this.addReportToQueue(key, report);
            this.callReportAsyn();
        }
    }

    private class PendingReport {
        private String mKey;
        private LinkedHashMap<String, String> mValue;

        private PendingReport(String key, LinkedHashMap<String, String> report) {
            this.mKey = key;
            this.mValue = report;
        }
    }

    private class SendReportTimerTask extends TimerTask {
        private SendReportTimerTask() {
        }

        @Override
        public void run() {
            try {
                // The flag is reset before flushing, so a send during the flush can schedule the
                // next one. Exceptions are logged and not rethrown, which keeps the Timer thread
                // alive for later tasks.
                ReportSender.this.timerFlag = true;
                LogManager.flush();
            } catch (Exception e) {
                String msg = e.getMessage();
                LogUtil.error(StringDecryptor._se_v1("").intern(), msg);
            }

        }
    }
}
