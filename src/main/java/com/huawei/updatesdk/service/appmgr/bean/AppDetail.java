package com.huawei.updatesdk.service.appmgr.bean;

import org.json.JSONObject;

/**
 * The store's record of an app that has an update.
 */
public class AppDetail {
    private final String packageName;

    AppDetail(JSONObject json) {
        this.packageName = json.optString("packageName", null);
    }

    public String getPackageName() {
        return packageName;
    }
}
