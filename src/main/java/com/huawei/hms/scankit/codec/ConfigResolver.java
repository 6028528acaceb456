/*
 * Resolves configuration strings by checking in-memory caches first and filling persistent stores
 * from the device on a miss. resolveValue falls back to the Android ID through lookupFallback.
 * resolveKey sends four recognised keys to resolveStored, which loads a metadata string into the
 * ConfigStore when that store is empty.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.FieldChecks;

public abstract class ConfigResolver {
    public static String resolveValue(Context context, String scope, String key) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one sends the lookup
        // to the fallback.
        if (!TextUtils.isEmpty(CacheGate.lookup(scope, key))) {
            return CacheGate.lookup(scope, key);
        }
        ScanLog.logInfo(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        return lookupFallback(context, scope, key);
    }

    public static String resolveKey(Context context, String scope, String key) {
        if (key.equals(StringDecryptor.decrypt("").intern())) {
            return resolveStored(context, scope, key);
        }
        if (key.equals(StringDecryptor.decrypt("").intern())) {
            return resolveStored(context, scope, key);
        }
        if (key.equals(StringDecryptor.decrypt("").intern())) {
            return resolveStored(context, scope, key);
        }
        if (key.equals(StringDecryptor.decrypt("").intern())) {
            return resolveStored(context, scope, key);
        }
        // Any other key is logged as a warning and resolves to an empty string, not null.
        String message = StringDecryptor.decrypt("").intern();
        ScanLog.logWarning(StringDecryptor.decrypt("").intern(), message + key);
        return "";
    }

    public static String lookupFallback(Context context, String scope, String key) {
        // When CacheGate disallows the scope and key, the Android ID is neither read nor saved.
        if (!CacheGate.isAllowed(scope, key)) {
            return "";
        }
        if (TextUtils.isEmpty(AppContext.getCachedValue())) {
            String androidId = SystemInfoUtils.getAndroidId(context);
            ConfigStore configStore = CacheRegistry.getInstance().getConfigStore();
            configStore.saveAndroidId(androidId);
        }
        return AppContext.getCachedValue();
    }

    public static String resolveStored(Context context, String scope, String key) {
        if (!TextUtils.isEmpty(CacheAccess.getSource(scope, key))) {
            return CacheAccess.getSource(scope, key);
        }
        ConfigStore configStore = CacheRegistry.getInstance().getConfigStore();
        // Metadata is read only while the store holds nothing. If the stored value reads back
        // empty, as after a failed length check, the next call reads the metadata again.
        if (TextUtils.isEmpty(configStore.loadValue())) {
            String metaDataString = SystemInfoUtils.getMetaDataString(context);
            // Values that fail validation are stored as an empty string
            String value = "";
            if (FieldChecks.isWithinLength(StringDecryptor.decrypt("").intern(), metaDataString, 256)) {
                value = metaDataString;
            }
            configStore.saveValue(value);
        }
        return configStore.loadValue();
    }
}
