/*
 * Periodic cleanup job for the push timer. isExpired reports true once more than an hour has
 * passed since lastTime. perform then clears feedback messages, pending and expired intents,
 * expired logs and old records, and removes expired data from DataManager and compacts it.
 * lastTime starts at 0, so the first check reports expired.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.IntentRouter;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.timer.Expirable;
import com.igexin.sdk.main.FeedbackImpl;

public class CacheCleaner implements Expirable {
    public long lastTime = 0;
    private static final long ONE_HOUR_MS = 3600000L;

    public static final String TAG = "com.igexin.push.e.c";

    public CacheCleaner() {
    }

    @Override
    public final void perform() {
        Object[] args = new Object[0];
        DebugLog.log(StringDecryptor._se_v1("").intern(), args);
        FeedbackImpl.getInstance().clearFeedbackMessage();
        IntentRouter.getInstance().clearPending();
        IntentRouter.getInstance().clearExpired();
        PushCommandHandler.deleteExpiredLogs();
        PushCommandHandler.checkSchedule();
        PushCommandHandler.deleteExpiredLogs();
        PushCommandHandler.cleanOldRecords();
        DataManager.getInstance().removeExpired();
        DataManager.getInstance().compact();
    }

    @Override
    public final void setLastTime(long time) {
        // perform does not update lastTime itself, so unless the caller records each run here,
        // isExpired keeps returning true.
        lastTime = time;
    }

    // True once more than an hour has passed since the last run.
    @Override
    public final boolean isExpired() {
        // The comparison is strict: exactly 3600000 ms after lastTime is not yet expired, and
        // 3600001 ms is.
        return System.currentTimeMillis() - lastTime > ONE_HOUR_MS;
    }
}
