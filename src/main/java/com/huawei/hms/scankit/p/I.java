package com.huawei.hms.scankit.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON record of the device part of a report.
 */
public abstract class I {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";

    public abstract JSONObject a() throws JSONException;
}
