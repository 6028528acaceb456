package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local config: its name and version, and its services by name.
 */
public class GrsResponse {
    private String name;

    private long version;

    private final Map<String, RegionConfig> services = new ConcurrentHashMap<>(16);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void putService(String serviceName, RegionConfig service) {
        services.put(serviceName, service);
    }

    public RegionConfig getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }
}
