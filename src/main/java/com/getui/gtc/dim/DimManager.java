package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.core.CacheValue;
import com.getui.gtc.dim.core.ConfigManager;
import com.getui.gtc.dim.db.CacheDatabase;
import com.getui.gtc.dim.db.CacheTable;
import com.getui.gtc.dim.identifier.DeviceInfo;
import com.getui.gtc.dim.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device facts ("dims"): the server's settings per dim and key (set), and the encrypted cache of
 * collected values (get). A cached value is fresh while its age is within the interval set for
 * its key (no interval: always fresh); a stale one is returned only when the request allows it.
 */
public final class DimManager {
    private static volatile DimManager instance;
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    final CacheTable cacheTable = new CacheTable();

    private DimManager() {
        DeviceInfo.init(GtcProvider.context());
        try {
            ConfigManager.InstanceHolder.getInstance();
        } catch (Throwable t) {
            LogUtil.warn(t);
        }
        CacheDatabase database = new CacheDatabase();
        database.addTable(cacheTable);
        database.init(GtcProvider.context());
    }

    public static DimManager getInstance() {
        if (instance == null) {
            synchronized (DimManager.class) {
                if (instance == null) {
                    instance = new DimManager();
                }
            }
        }
        return instance;
    }

    /** Stores a server setting: value of key within dim. */
    public void set(String dimName, String key, String value) {
        Map<String, String> dim = settings.get(dimName);
        if (dim == null) {
            synchronized (settings) {
                dim = settings.get(dimName);
                if (dim == null) {
                    dim = new HashMap<>();
                    settings.put(dimName, dim);
                }
            }
        }
        synchronized (dim) {
            dim.put(key, value);
        }
    }

    /** The setting of key within dim, or null. */
    public String getSetting(String dimName, String key) {
        Map<String, String> dim = settings.get(dimName);
        if (dim == null) {
            return null;
        }
        synchronized (dim) {
            return dim.get(key);
        }
    }

    public Object get(DimRequest request) {
        CacheValue cached = cacheTable.loadEntry(request.getKey());
        if (cached == null) {
            return null;
        }
        boolean fresh = true;
        for (String dimName : settings.keySet()) {
            try {
                String interval = getSetting(dimName, request.getKey());
                if (interval != null && System.currentTimeMillis() - cached.time > Long.parseLong(interval)) {
                    fresh = false;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return fresh || request.isUseExpiredCacheForReserve() ? cached.value : null;
    }
}
