package com.huawei.hms.scankit.codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body that turns into JSON.
 */
public interface ReportRequest {
    JSONObject toJson() throws JSONException;
}
