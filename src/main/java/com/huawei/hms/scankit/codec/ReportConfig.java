package com.huawei.hms.scankit.codec;

/**
 * App values of a per-frame analytics session and whether reporting is on.
 */
public class ReportConfig {
    public String appId = "";
    public String sdkVersion = "";
    public String packageName = "";
    public String appVersion = "";
    public String country = "";
    public boolean reportEnabled;
}
