/*
 * Builds a Bundle holding one value from the app's services config, falling back to the package
 * name, and caches it for later calls. A null context gets a new empty Bundle that is not cached.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class ConfigBundleLoader {
    private static final String tag = "";

    private static volatile Bundle cachedBundle = null;

    public static Bundle loadConfigBundle(Context context) {
        if (context == null) {
            return new Bundle();
        }
        if (cachedBundle == null) {
            Bundle bundle = new Bundle();
            // If reading the config throws, the error is logged and the empty bundle is still
            // cached, so later calls return it without retrying.
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
                String value = config.getString(StringDecryptor._se_v1("").intern());
                if (value == null) {
                    value = context.getPackageName();
                }
                bundle.putString(StringDecryptor._se_v1("").intern(), value);
            } catch (RuntimeException e) {
                Log.e(tag, StringDecryptor._se_v1("").intern());
            } catch (Exception e) {
                Log.e(tag, StringDecryptor._se_v1("").intern());
            }
            cachedBundle = bundle;
        }
        return cachedBundle;
    }
}
