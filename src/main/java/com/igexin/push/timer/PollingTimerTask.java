/*
 * Runs a periodic fallback check that asks ConnectCheckTask to connect soon when the push
 * connection is down but wanted. A single instance lives in InstanceHolder. startPolling submits
 * it to TaskExecutor once and sets the polling delay. After that, each runTask re-arms itself with
 * intervalMs before checking the same conditions ConnectCheckTask uses. scheduleWeekly pushes the
 * next run out by a week.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.check.PushCheck;
import com.igexin.push.codec.BackoffScheduler;
import com.igexin.push.codec.ConnectPolicy;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.b.a.base64.TaskExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTimerTask {
    private static final String TAG = "PollingTimerTask";
    public static final int TASK_ID = 20160629;
    public static final long ONE_WEEK_MS = 7 * 86400000L;
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Copied from SdkConfig when the instance is built, so later changes to that config value do
     * not reach this field.
     */
    private long intervalMs = SdkConfig.pollingInterval;

    public PollingTimerTask() {
        super(ONE_WEEK_MS, (byte) 0);
        repeating = true;
    }

    private static PollingTimerTask getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    protected final void runTask() {
        // Re-arming first keeps polling going whichever way the checks below turn out.
        schedule(intervalMs, TimeUnit.MILLISECONDS);
        boolean inQuietHours = PushCheck.isInQuietHours(System.currentTimeMillis());
        if (PushConfig.pushActive || !PushConfig.networkAvailable || !PushConfig.featureEnabled || !PushConfig.pushSwitch || inQuietHours || !PushCheck.isExpired()) {
            return;
        }
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        ConnectPolicy instance = ConnectPolicy.Holder.getInstance();
        // Only an enabled policy that already has a scheduler is switched. This happens at most
        // once, because an existing BackoffScheduler is left in place.
        if (instance.enabled && instance.scheduler != null && !(instance.scheduler instanceof BackoffScheduler)) {
            instance.scheduler = new BackoffScheduler();
        }
        // A 100 ms reconnect delay makes the connect check run almost at once. The value also
        // stays in PushConfig, where other readers of reconnectDelay will see it.
        PushConfig.reconnectDelay = 100;
        ConnectCheckTask.getInstance().scheduleWithDelay(PushConfig.reconnectDelay);
    }

    public final void startPolling() {
        // The started flag stops the task being submitted twice, so later calls only reset the
        // delay.
        if (!started.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            started.set(true);
        }
        scheduleDelay(intervalMs);
    }

    private void scheduleDelay(long j) {
        schedule(j, TimeUnit.MILLISECONDS);
    }

    public final void scheduleWeekly() {
        schedule(ONE_WEEK_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getType() {
        return TASK_ID;
    }

    public static final class InstanceHolder {
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private InstanceHolder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }
}
