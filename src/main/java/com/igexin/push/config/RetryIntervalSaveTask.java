/*
 * Stores PushSwitches.retryInterval as decimal text under KEY_RETRY_INTERVAL. The value is read
 * when the task runs, not when it is created.
 */
package com.igexin.push.config;

import com.igexin.push.task.BaseTask;

/** Saves the retry interval the app set. */
public final class RetryIntervalSaveTask extends BaseTask {
    private final ConfigManager manager;

    public RetryIntervalSaveTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    protected void runTask() {
        manager.save(database, ConfigManager.KEY_RETRY_INTERVAL, String.valueOf(PushSwitches.retryInterval));
    }
}
