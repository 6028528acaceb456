/*
 * Checks that the server's config parses as a JSON object, without applying its switches. Only
 * then does it store the config in the task's database under KEY_CONFIG through
 * ConfigManager.save.
 */
package com.igexin.push.config;

import com.igexin.push.task.BaseTask;

/** Saves the server's config when it parses. */
public final class ConfigParseTask extends BaseTask {
    private final ConfigManager manager;
    private final String config;

    public ConfigParseTask(ConfigManager manager, String config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    protected void runTask() {
        if (ConfigParser.parse(config, false)) {
            manager.save(database, ConfigManager.KEY_CONFIG, config);
        }
    }
}
