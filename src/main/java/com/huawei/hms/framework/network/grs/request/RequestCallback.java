package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.query.GrsResponse;

/**
 * Gets the answer of each request to a config server.
 */
public interface RequestCallback {
    void onResponse(GrsResponse response);
}
