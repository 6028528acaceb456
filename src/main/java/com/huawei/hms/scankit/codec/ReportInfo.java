/*
 * Exposes the inherited fields of na as named setters and its JSON form through toJson, so the
 * report builders can fill the record and serialize it.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.na;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device record of an upload: {@link na} under the setter names the report builders use.
 */
public class ReportInfo extends na implements BaseInfo {
    @Override
    public JSONObject toJson() throws JSONException {
        // Returns whatever the inherited a() builds.
        return a();
    }

    public void setSdkVersion(String value) {
        a = value;
    }

    public void setPlatform(String value) {
        b = value;
    }

    public void setTimestamp(String value) {
        c = value;
    }

    public void setBody(String value) {
        d = value;
    }

    public void setAppVersion(String value) {
        e = value;
    }

    /**
     * The five setters above write inherited fields directly; this one and the two after it go
     * through inherited methods instead.
     */
    public void setPackageName(String value) {
        f(value);
    }

    public void setSessionId(String value) {
        g(value);
    }

    public void setExtraInfo(String value) {
        h(value);
    }
}
