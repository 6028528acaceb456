/*
 * Keeps a deduplicated list of ConfigCallback listeners and calls each one on the caller's thread
 * when ConfigStore.putConfigs dispatches a module's new config.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigCallback;
import com.getui.gtc.dyc.log.LogManager;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered listeners when a module's config changes. */
public final class ConfigDispatcher {
    private static final ConfigDispatcher INSTANCE = new ConfigDispatcher();
    /**
     * Copy-on-write, so dispatch walks a snapshot, and listeners may add or remove themselves
     * while it runs.
     */
    private final CopyOnWriteArrayList<ConfigCallback> listeners = new CopyOnWriteArrayList<>();

    private ConfigDispatcher() {
    }

    public static ConfigDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigCallback listener) {
        if (listener != null) {
            // addIfAbsent compares with equals, so a listener registered twice is told once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ConfigCallback listener) {
        listeners.remove(listener);
    }

    void dispatch(String sdkId, Map<String, String> configs) {
        for (ConfigCallback listener : listeners) {
            // A throwing listener is logged, and the rest are still told.
            try {
                listener.onConfigChanged(sdkId, configs);
            } catch (Throwable t) {
                LogManager.logWarning(t);
            }
        }
    }
}
