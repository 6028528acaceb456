package com.huawei.updatesdk.framework.support.request.model;

/**
 * A call of the store server: a method name and a body, sent to the server URL set for all requests.
 */
public abstract class ServerRequest {
    private static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public String getUrl() {
        return serverUrl;
    }

    public abstract String getMethod();

    public abstract String getBody();
}
