package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.request.model.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an update check: the app's detail when the store has an update for it.
 */
public class AppDetailBean extends ServerResponse {
    private AppDetail appDetail;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONObject detail = json.optJSONObject("appDetail");
        appDetail = detail == null ? null : new AppDetail(detail);
    }

    /** A check that succeeded, whether or not it found an update. */
    public boolean isValid() {
        return isSuccessful();
    }

    public AppDetail getAppDetail() {
        return appDetail;
    }
}
