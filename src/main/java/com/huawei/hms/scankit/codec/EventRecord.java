package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.la;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event record of an upload: {@link la} under the setter names the report builders use.
 */
public class EventRecord extends la implements JsonConvertible {
    @Override
    public JSONObject toJson() throws JSONException {
        return a();
    }

    public void setBody(String value) {
        a = value;
    }

    public void setAppVersion(String value) {
        f(value);
    }

    public void setPayloadOf(String value) {
        g(value);
    }

    public void setStartTime(String value) {
        d(value);
    }

    public void setLocation(String value) {
        e(value);
    }

    public void setSummary(String value) {
        b(value);
    }

    public void setOrganizer(String value) {
        c(value);
    }
}
