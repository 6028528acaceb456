/*
 * Stores PushSwitches.heartbeatInterval as decimal text under KEY_HEARTBEAT_INTERVAL. The value is
 * read when the task runs, not when it is created.
 */
package com.igexin.push.config;

import com.igexin.push.task.BaseTask;

/** Saves the heartbeat interval the app set. */
public final class HeartbeatIntervalSaveTask extends BaseTask {
    private final ConfigManager manager;

    public HeartbeatIntervalSaveTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    protected void runTask() {
        manager.save(database, ConfigManager.KEY_HEARTBEAT_INTERVAL, String.valueOf(PushSwitches.heartbeatInterval));
    }
}
