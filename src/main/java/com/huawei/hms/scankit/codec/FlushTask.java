/*
 * Timer task that performs one deferred flush of an EventBuffer on the Timer's thread, logging any
 * exception instead of letting it escape.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.TimerTask;

class FlushTask extends TimerTask {

    final ScanStatsReporter.EventBuffer buffer;

    FlushTask(ScanStatsReporter.EventBuffer scannedEvents) {
        buffer = scannedEvents;
    }

    @Override
    public void run() {
        try {
            // Reset before flushing so that events queued while the report runs arm a new flush.
            buffer.scheduled = true;
            buffer.flush();
        } catch (Exception e) {
            com.huawei.hms.scankit.util.LogUtil.error(buffer.tag, StringDecryptor._se_v1("").intern());
        }
    }
}
