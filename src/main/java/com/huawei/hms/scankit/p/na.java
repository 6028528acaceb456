/*
 * Builds a JSON report from three string fields set through one-argument setters, five fields
 * inherited from I, the device model and two constant values. Callers set f, g and h before
 * calling a(), because those fields start as null.
 */
package com.huawei.hms.scankit.p;

import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class na extends I {
    public String f;
    public String g;
    public String h;

    public void f(String value) {
        this.f = value;
    }

    public void g(String value) {
        this.g = value;
    }

    public void h(String value) {
        this.h = value;
    }

    @Override
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecryptor.decrypt("").intern(), this.h);
        json.put(StringDecryptor.decrypt("").intern(), this.a);
        // The device model is read each time a() runs, not stored in a field.
        json.put(StringDecryptor.decrypt("").intern(), Build.MODEL);
        json.put(StringDecryptor.decrypt("").intern(), this.f);
        json.put(StringDecryptor.decrypt("").intern(), this.g);
        json.put(StringDecryptor.decrypt("").intern(), this.b);
        json.put(StringDecryptor.decrypt("").intern(), this.c);
        // This value is a constant, not taken from any field.
        json.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        json.put(StringDecryptor.decrypt("").intern(), this.d);
        json.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        json.put(StringDecryptor.decrypt("").intern(), this.e);
        return json;
    }
}
