/*
 * Mutable model of one service in a local config. It holds the country policy and the list of
 * country groups, plus a thread-safe map from group name to EndpointInfo that is filled through
 * putEndpoint.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of a local config: how its country is chosen, its country groups, and an endpoint per group.
 */
public class RegionConfig {
    private String serviceName;

    private String countryPolicy;

    private List<LocalServiceEntry> countryGroups;

    /**
     * ConcurrentHashMap accepts no null keys or values, so putEndpoint with a null name or a null
     * endpoint throws NullPointerException. getEndpoint tests for a null name first and returns
     * null instead.
     */
    private final Map<String, EndpointInfo> endpoints = new ConcurrentHashMap<>(16);

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCountryPolicy() {
        return countryPolicy;
    }

    public void setCountryPolicy(String countryPolicy) {
        this.countryPolicy = countryPolicy;
    }

    public List<LocalServiceEntry> getCountryGroups() {
        return countryGroups;
    }

    public void setCountryGroups(List<LocalServiceEntry> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public void putEndpoint(String groupName, EndpointInfo endpoint) {
        endpoints.put(groupName, endpoint);
    }

    public EndpointInfo getEndpoint(String groupName) {
        return groupName == null ? null : endpoints.get(groupName);
    }
}
