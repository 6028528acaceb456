/*
 * Collects seven string values for one record, six set through one-letter setters and one read
 * from field a, which this class does not declare. a() then copies them into a new JSONObject,
 * with every key produced by a StringDecryptor call.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class la extends G {
    public String b = "";
    public String c = "";
    public String e = "";
    public String d = "";
    public String f = "";
    /**
     * b through f start as empty strings, but g starts as null; org.json's put with a null value
     * removes the key, so g's entry is left out until g(...) is called.
     */
    public String g;

    @Override
    public JSONObject a() throws JSONException {
        // Each call builds a fresh object from the current field values.
        JSONObject object = new JSONObject();
        object.put(StringDecryptor._se_v1("").intern(),
                this.a);
        object.put(StringDecryptor._se_v1("").intern(),
                this.g);
        object.put(StringDecryptor._se_v1("").intern(),
                this.f);
        object.put(StringDecryptor._se_v1("").intern(),
                this.e);
        object.put(StringDecryptor._se_v1("").intern(),
                this.b);
        object.put(StringDecryptor._se_v1("").intern(),
                this.c);
        object.put(StringDecryptor._se_v1("").intern(),
                this.d);
        return object;
    }

    public void b(String summary) {
        this.b = summary;
    }

    public void c(String organizer) {
        this.c = organizer;
    }

    // Sets field e, not d.
    public void d(String startTime) {
        this.e = startTime;
    }

    // Sets field d, not e.
    public void e(String location) {
        this.d = location;
    }

    public void f(String endTime) {
        this.f = endTime;
    }

    public void g(String description) {
        this.g = description;
    }
}
