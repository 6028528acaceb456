package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local config: its name and its services by name (nothing reads its version, so none is kept).
 */
public class GrsResponse {
    private String name;

    private final Map<String, RegionConfig> services = new ConcurrentHashMap<>(16);

    /** The local config's name, which the config server is asked by. */
    public String getConfigValue() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The local config's version: nothing reads it, so it is not kept. */
    public void setVersion(long version) {
    }

    public void putService(String serviceName, RegionConfig service) {
        services.put(serviceName, service);
    }

    public RegionConfig getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }
}
