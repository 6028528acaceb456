package com.huawei.hms.availableupdate;

import java.io.Serializable;

/**
 * What the update bridge is asked to do: the app to bring up to a minimum version, and whether to ask first.
 */
public class UpdateBean implements Serializable {
    private final String clientPackageName;
    private final String clientAppName;
    private final int clientVersionCode;
    private final boolean needConfirm;

    public UpdateBean(String clientPackageName, String clientAppName, int clientVersionCode, boolean needConfirm) {
        this.clientPackageName = clientPackageName;
        this.clientAppName = clientAppName;
        this.clientVersionCode = clientVersionCode;
        this.needConfirm = needConfirm;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public int getClientVersionCode() {
        return clientVersionCode;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }
}
