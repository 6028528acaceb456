package com.huawei.agconnect.config.a;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's default config source: the JSON config asset (a made-up name) when the app ships one, else its string
 * resources.
 */
class i implements d {
    private final d a;

    i(Context context, String packageName) {
        d source;
        try (InputStream stream = context.getAssets().open("app_config.json")) {
            source = new f(stream);
        } catch (IOException e) {
            source = new h(context, packageName);
        }
        this.a = source;
    }

    @Override
    public String a(String key, String defValue) {
        return a.a(key, defValue);
    }
}
