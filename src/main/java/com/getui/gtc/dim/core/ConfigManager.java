/*
 * Parses brand-mapping settings text into DeviceInfo's shared brand maps. Each text is a list of
 * entries, and each entry is a key and value split by fixed delimiters. The singleton, when
 * created, registers DeviceInfo.scanResultReceiver with the application context for one broadcast
 * action.
 */
package com.getui.gtc.dim.core;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.identifier.DeviceInfo;
import com.getui.gtc.dim.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class ConfigManager {
    public final Map<String, Integer> registry = new HashMap<>();

    private ConfigManager() {
        // Registration happens once per process, the first time InstanceHolder.getInstance is
        // called.
        GtcProvider.context().registerReceiver(DeviceInfo.scanResultReceiver, new IntentFilter(StringDecryptor._se_v1("").intern()));
    }

    /**
     * Null or empty input does nothing. Both splits are regex splits. Entries with fewer than two
     * parts are skipped and parts past the second are ignored. The key is trimmed and lowercased,
     * the value only trimmed, and a repeated key overwrites the earlier value.
     */
    public static void loadSettings(String settings) {
        if (!TextUtils.isEmpty(settings)) {
            for (String entry : settings.split(StringDecryptor._se_v1("").intern())) {
                String[] split = entry.trim().split(StringDecryptor._se_v1("").intern());
                if (split.length >= 2) {
                    DeviceInfo.overrideBrandMap.put(split[0].trim().toLowerCase(), split[1].trim());
                    LogUtil.debug(new StringBuilder(StringDecryptor._se_v1("").intern()).append(split[0].trim()).append(StringDecryptor._se_v1("").intern()).append(split[1].trim()).toString());
                }
            }
        }
    }

    /**
     * Same parsing as loadSettings, but the whole string is lowercased first, so both keys and
     * values land in runtimeBrandMap in lowercase.
     */
    public static void loadLowerSettings(String settings) {
        if (!TextUtils.isEmpty(settings)) {
            for (String entry : settings.toLowerCase().split(StringDecryptor._se_v1("").intern())) {
                String[] split = entry.trim().split(StringDecryptor._se_v1("").intern());
                if (split.length >= 2) {
                    DeviceInfo.runtimeBrandMap.put(split[0].trim(), split[1].trim());
                    LogUtil.debug(new StringBuilder(StringDecryptor._se_v1("").intern()).append(split[0].trim()).append(StringDecryptor._se_v1("").intern()).append(split[1].trim()).toString());
                }
            }
        }
    }

    ConfigManager(byte b) {
        this();
    }

    public static final class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager((byte) 0);

        public static ConfigManager getInstance() {
            return instance;
        }
    }
}
