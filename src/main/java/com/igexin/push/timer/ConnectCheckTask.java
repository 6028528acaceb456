/*
 * Periodically decides whether the push connection should be opened, and opens it through
 * PushSession. One shared instance is built by getInstance and starts with a 20-minute delay. Each
 * runTask checks the network, feature and switch flags in PushConfig, plus quiet hours and expiry,
 * and uses the results to pick the next delay: 20 minutes when no connection is wanted, 15 minutes
 * while no client id exists before the cutoff, and 30 minutes after a connect attempt. Other tasks
 * can bring a run forward with scheduleWithDelay.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.check.PushCheck;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SettingsStore.SaveTask;
import com.igexin.b.a.base64.TaskExecutor;

import java.util.concurrent.TimeUnit;

public final class ConnectCheckTask extends BaseTimerTask {
    private static final String TAG = "";
    private static ConnectCheckTask instance;
    public static final int TASK_ID = -2147483641;
    /**
     * Wall-clock time of the previous connect attempt. It is compared against the 2500 ms
     * threshold to count rapid reruns.
     */
    private long lastRunMs;
    /**
     * Elapsed-realtime mark, set at construction and after each session reset. It starts the
     * 72-second window in which rapid reruns trigger a reset.
     */
    public long lastElapsedMs;

    private ConnectCheckTask() {
        super(1200000L, (byte) 0);
        repeating = true;
        this.lastRunMs = System.currentTimeMillis();
        this.lastElapsedMs = SystemClock.elapsedRealtime();
    }

    private void setLastElapsed(long j) {
        this.lastElapsedMs = j;
    }

    /**
     * The static synchronized modifier and the inner block lock the same class object, so only one
     * instance is created here.
     */
    public static synchronized ConnectCheckTask getInstance() {
        ConnectCheckTask connectCheckTask;
        synchronized (ConnectCheckTask.class) {
            if (instance == null) {
                instance = new ConnectCheckTask();
            }
            connectCheckTask = instance;
        }
        return connectCheckTask;
    }

    private void rescheduleDefault() {
        // Reads PushConfig.reconnectDelay at call time, so the delay is whatever value other code
        // last stored.
        scheduleWithDelay(PushConfig.reconnectDelay);
    }

    public final void scheduleWithDelay(long delay) {
        DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(delay)));
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getType() {
        return TASK_ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void release() {
        super.release();
    }

    @Override
    protected final void runTask() {
        PushCommandHandler.getInstance();
        PushCommandHandler.initDelegates();
        boolean inQuietHours = PushCheck.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushCheck.isExpired();
        PushConfig.networkAvailable = PushCheck.isNetworkAvailable();
        boolean connected = PushConfig.pushActive;
        boolean sdkEnabled = PushConfig.featureEnabled;
        boolean pushEnabled = PushConfig.pushSwitch;
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(PushConfig.networkAvailable);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(PushConfig.pushActive);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(PushConfig.featureEnabled);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(PushConfig.pushSwitch);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(inQuietHours);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(isExpired);
        DebugLog.log(sb.toString());
        // Any one of these stops a connect: no network, feature or switch off, already active,
        // quiet hours, or the expiry check not yet passed. The next check then comes in 20
        // minutes.
        if (!PushConfig.networkAvailable || !PushConfig.featureEnabled || !PushConfig.pushSwitch || PushConfig.pushActive || inQuietHours || !isExpired) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            schedule(1200000L, TimeUnit.MILLISECONDS);
            return;
        }
        // Before the cutoff date a connect needs a client id. Without one, the task retries in 15
        // minutes.
        if (!PushCheck.isPastCutoffDate() && TextUtils.isEmpty(PushConfig.clientId)) {
            schedule(900000L, TimeUnit.MILLISECONDS);
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        // A run less than 2.5 seconds after the last attempt counts as rapid. Slower runs leave
        // the counter unchanged, so this method only sets it back to zero after a reset.
        if (System.currentTimeMillis() - this.lastRunMs < 2500) {
            PushConfig.rapidReconnectCount++;
        }
        // Too many runs in a short time: reset the session and persist the new one
        if (PushConfig.rapidReconnectCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastElapsedMs) < 72000.0d) {
            SettingsStore.getInstance();
            String clientId = PushConfig.clientId;
            StringBuilder resetLog = new StringBuilder();
            resetLog.append(SettingsStore.LOG_PREFIX);
            resetLog.append(StringDecryptor._se_v1("").intern());
            resetLog.append(PushConfig.clientId);
            DebugLog.log(resetLog.toString());
            // Clearing the id first lets generateSessionId produce a new one. That id is then read
            // back and saved on the executor.
            PushConfig.sessionId = null;
            SettingsStore.generateSessionId();
            SettingsStore store = SettingsStore.getInstance();
            String sessionId = PushConfig.sessionId;
            TaskExecutor.getInstance().submit(new SaveTask(store, sessionId), false, true);
            SettingsStore.getInstance().clearAndSave();
            PushConfig.rapidReconnectCount = 0;
            // Restarts the 72-second window. The constructor is private, so getInstance returns
            // this same object.
            getInstance().lastElapsedMs = SystemClock.elapsedRealtime();
        }
        // Updated only on the connect path, so the rapid-run check measures time since the last
        // real attempt.
        this.lastRunMs = System.currentTimeMillis();
        PushSession.getInstance();
        PushSession.connect();
        // After an attempt, the next check waits 30 minutes unless scheduleWithDelay brings it
        // forward.
        schedule(1800000L, TimeUnit.MILLISECONDS);
    }
}
