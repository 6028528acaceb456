package com.huawei.agconnect.config.a;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's default config source: the JSON config asset (a made-up name) when the app ships one, else its string
 * resources.
 */
class DefaultConfigReader implements ConfigReader {
    private final ConfigReader source;

    DefaultConfigReader(Context context, String packageName) {
        ConfigReader source;
        try (InputStream stream = context.getAssets().open("app_config.json")) {
            source = new JsonConfigReader(stream);
        } catch (IOException e) {
            source = new ResourcesConfigReader(context, packageName);
        }
        this.source = source;
    }

    @Override
    public String getString(String key, String defValue) {
        return source.getString(key, defValue);
    }
}
