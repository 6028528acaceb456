/*
 * Base of the upload header: six string fields, all starting empty, each written by one setter (a
 * event id, b device id, c category, d timestamp, e body, f summary). toJson returns whatever JSON
 * the subclass builds in a().
 */
package com.huawei.hms.scankit.codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header record of an upload: event id, device id, category, time, body and summary.
 */
public abstract class H implements AppInfoBlock {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";

    public abstract JSONObject a() throws JSONException;

    @Override
    public JSONObject toJson() throws JSONException {
        return a();
    }

    public void setEventId(String value) {
        a = value;
    }

    public void setDeviceId(String value) {
        b = value;
    }

    public void setCategory(String value) {
        c = value;
    }

    public void setTimestamp(String value) {
        d = value;
    }

    public void setBody(String value) {
        e = value;
    }

    public void setSummary(String value) {
        f = value;
    }
}
