package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a module's dynamic config changes. */
public interface ConfigCallback {
    void onConfigChanged(String sdkId, Map<String, String> configs);
}
