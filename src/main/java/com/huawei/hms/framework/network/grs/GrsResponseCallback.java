package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.query.GrsResponse;

/**
 * Result of an asynchronous query of the config server.
 */
public interface GrsResponseCallback {
    void onSuccess(GrsResponse response);

    void onFailure();
}
