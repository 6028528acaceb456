package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.request.model.ServerResponse;

/**
 * The answer to an app-info call of the store server; it holds no more than the common response fields.
 */
public class AppInfoBean extends ServerResponse {
}
