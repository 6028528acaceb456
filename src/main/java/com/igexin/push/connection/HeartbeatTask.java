/*
 * A repeating timer task. On each run it refreshes the network-available flag and, when the
 * network is up, has ConnectionManager check the active connector for timeouts. The next run's
 * interval is read from ConnectionConfig.checkInterval at the start of every run, so a changed
 * value takes effect from the following run. stop ends repetition for good: no method here clears
 * stopped, so any later run only logs and returns.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.check.PushCheck;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.BaseTimerTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends BaseTimerTask {
    private static final String TAG = new StringBuilder(StringDecryptor._se_v1("").intern()).append(HeartbeatTask.class.getName()).toString();
    public static final AtomicBoolean running = new AtomicBoolean(false);
    private static HeartbeatTask instance = null;
    private boolean stopped;

    private HeartbeatTask() {
        super(10L, (byte) 0);
        repeating = true;
    }

    private void scheduleDelay(long delay) {
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    /** Runs the check after the delay; called from outside the timer's run, so it is queued again in order. */
    public final void scheduleDelay(long delay, TimeUnit unit) {
        schedule(delay, unit);
    }

    public static synchronized HeartbeatTask getInstance() {
        HeartbeatTask heartbeatTask;
        synchronized (HeartbeatTask.class) {
            if (instance == null) {
                instance = new HeartbeatTask();
            }
            heartbeatTask = instance;
        }
        return heartbeatTask;
    }

    @Override
    public final void execute() {
        // This is set before the stopped check, so even a skipped run reschedules with the current
        // interval.
        setDelay(ConnectionConfig.checkInterval, TimeUnit.MILLISECONDS);
        if (this.stopped) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
            return;
        }
        long checkInterval = ConnectionConfig.checkInterval;
        String message = StringDecryptor._se_v1("").intern();
        // The interval is logged in whole seconds; for example, 90500 ms shows as 90.
        DebugLog.log(TAG + message + (ConnectionConfig.checkInterval / 1000L) + StringDecryptor._se_v1("").intern());
        PushConfig.networkAvailable = PushCheck.isNetworkAvailable();
        // When the network is down, nothing is reset; the run only logs, and the next run tries
        // again after the same interval.
        if (PushConfig.networkAvailable) {
            ConnectionManager.getInstance().reset();
            return;
        }
        long retryInterval = ConnectionConfig.checkInterval;
        DebugLog.log(TAG + message + (ConnectionConfig.checkInterval / 1000L) + StringDecryptor._se_v1("").intern());
    }

    @Override
    public final int getType() {
        return 20150607;
    }

    public final void stop() {
        // Clearing repeating and cancelling the queued run prevent future runs, and stopped makes
        // any run that still starts return at once.
        repeating = false;
        this.stopped = true;
        cancelTask();
    }
}
