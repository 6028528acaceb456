/*
 * Sends periodic heartbeats over the push connection at the interval reported by ConnectionStatus,
 * using one lazily created shared instance. runTask records the heartbeat time and sends a
 * heartbeat while PushConfig.pushActive is set. Otherwise it only re-arms itself with
 * scheduleDelayed.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.base.PushCommandHandler;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends BaseTimerTask {
    private static final String EMPTY_TAG = "";
    private static HeartbeatTask instance;
    public static final int TASK_ID = -2147483642;

    public HeartbeatTask() {
        super(ConnectionStatus.getInstance().getHeartbeatInterval(), (byte) 0);
        repeating = true;
    }

    /**
     * Creates the instance on the first call, reading the heartbeat interval at that moment.
     */
    public static HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    private static void doNothing() {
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
        // Unless the task is cancelled, releasing it re-arms it with the current heartbeat
        // interval.
        if (!cancelled) {
            scheduleDelayed();
        }
    }

    @Override
    protected final void runTask() {
        PushCommandHandler.getInstance();
        PushCommandHandler.initDelegates();
        PushConfig.lastHeartbeatTime = System.currentTimeMillis();
        // This path does not call schedule itself, so re-arming is left to release.
        if (PushConfig.pushActive) {
            System.currentTimeMillis();
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            PushCommandHandler.getInstance();
            PushCommandHandler.sendHeartbeat();
            return;
        }
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        scheduleDelayed();
    }

    public final void scheduleDelayed() {
        // Reads the interval on every call, so a changed heartbeat interval applies from the next
        // run.
        schedule(ConnectionStatus.getInstance().getHeartbeatInterval(), TimeUnit.MILLISECONDS);
    }
}
