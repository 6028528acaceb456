package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Dynamic config of each module (group), by sdk id; a put replaces the group and tells the listeners. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /** A copy of every group. */
    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
            all.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return all;
    }

    /** The module's group, by its app id; its listener, if any, is registered. */
    public Map<String, String> getConfig(SdkConfig config) {
        if (config.getListener() != null) {
            ConfigDispatcher.getInstance().addListener(config.getListener());
        }
        return getConfigsByGroup(config.getAppId());
    }

    public Map<String, String> getConfigsByGroup(String groupName) {
        Map<String, String> group = groupName == null ? null : configs.get(groupName);
        return group == null ? null : new HashMap<>(group);
    }

    public void putConfigs(String sdkId, Map<String, String> values) {
        if (sdkId == null || values == null) {
            return;
        }
        Map<String, String> copy = new HashMap<>(values);
        configs.put(sdkId, copy);
        ConfigDispatcher.getInstance().dispatch(sdkId, new HashMap<>(copy));
    }
}
