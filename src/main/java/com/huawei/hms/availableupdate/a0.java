package com.huawei.hms.availableupdate;

/**
 * The confirm dialog under the short name that the store delegate uses.
 */
public class a0 extends UpdateConfirmDialog {
    public void a(String appName) {
        setContent(appName);
    }
}
