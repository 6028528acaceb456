package com.igexin.push.config;

import com.igexin.push.task.BaseTask;

/** Saves the heartbeat interval the app set. */
public final class ConfigManager$3 extends BaseTask {
    private final ConfigManager manager;

    public ConfigManager$3(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    protected void runTask() {
        manager.save(database, ConfigManager.KEY_HEARTBEAT_INTERVAL, String.valueOf(PushSwitches.heartbeatInterval));
    }
}
