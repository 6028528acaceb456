package com.huawei.agconnect;

/**
 * The data center that the app's services are routed to.
 */
public enum AGCRoutePolicy {
    UNKNOWN, CHINA, GERMANY, RUSSIA, SINGAPORE
}
