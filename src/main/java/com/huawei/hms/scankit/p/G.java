package com.huawei.hms.scankit.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON record of a report with its first field.
 */
public abstract class G {
    public String a = "";

    public abstract JSONObject a() throws JSONException;
}
