package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppDetail;

/**
 * Told the outcome of an update check.
 */
public interface OtaUpdateListener {
    void onUpdateAvailable(AppDetail appDetail);

    /** No update, or an answer that is not an update check's; with the response code. */
    void onNoUpdate(int code);

    /** The check failed; with the response code. */
    void onCheckFailed(int code);
}
