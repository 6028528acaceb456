package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The URLs of a service for one country group, by key.
 */
public class EndpointInfo {
    private String groupName;

    private Map<String, String> params;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
