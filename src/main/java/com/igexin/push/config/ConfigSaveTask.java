/*
 * Stores the given config-hosts string under KEY_IDC_CONFIG as it is, without parsing it.
 * ConfigManager.save skips the write while the task's database is null.
 */
package com.igexin.push.config;

import com.igexin.push.task.BaseTask;

/** Saves the list of config hosts (a JSON array). */
public final class ConfigSaveTask extends BaseTask {
    private final ConfigManager manager;
    private final String idcConfig;

    public ConfigSaveTask(ConfigManager manager, String idcConfig) {
        this.manager = manager;
        this.idcConfig = idcConfig;
    }

    @Override
    protected void runTask() {
        manager.save(database, ConfigManager.KEY_IDC_CONFIG, idcConfig);
    }
}
