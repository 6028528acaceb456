package com.huawei.hms.framework.network.grs.request.report;

import java.util.List;

/**
 * The config servers to ask and how: from the server-list asset.
 */
public class ServerConfig {
    private List<String> serverList;

    private String appNameParam;

    private String cacheParam;

    private int timeout;

    public List<String> getServerList() {
        return serverList;
    }

    public void setServiceList(List<String> serverList) {
        this.serverList = serverList;
    }

    /** The path and query added to a server's URL to ask by app name; {@code %s} stands for the name. */
    public String getAppNameParam() {
        return appNameParam;
    }

    public void setName(String appNameParam) {
        this.appNameParam = appNameParam;
    }

    /** The path and query added to a server's URL to ask by the local config's name. */
    public String getCacheParam() {
        return cacheParam;
    }

    public void setValue(String cacheParam) {
        this.cacheParam = cacheParam;
    }

    /** The time limit of a whole query, in seconds. */
    public int getTimeout() {
        return timeout;
    }

    public void setNumber(int timeout) {
        this.timeout = timeout;
    }
}
