/*
 * Static helpers over SharedPreferences where each namespace maps to its own preference file. The
 * file name is built from fixed pieces, the namespace and the app package name, plus a suffix when
 * CacheAccess returns a non-empty value. Every put, get and remove first validates the context and
 * namespace, and the key where there is one. On bad input it logs a warning and returns the
 * default or does nothing. Otherwise it opens the file through getPrefs, and writes are committed
 * synchronously.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

public class PreferenceHelper {
    /**
     * The name depends on whether the looked-up value is empty. If that value appears or changes
     * later, readers switch to a different file and no longer see data written under the old name.
     */
    public static String buildPrefsName(Context ctx, String namespace) {
        String packageName = ctx.getPackageName();
        String version = CacheAccess.getValue(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        if (TextUtils.isEmpty(version)) {
            return StringDecryptor.decrypt("").intern() + namespace + StringDecryptor.decrypt("").intern() + packageName;
        }
        return StringDecryptor.decrypt("").intern() + namespace + StringDecryptor.decrypt("").intern() + packageName + StringDecryptor.decrypt("").intern() + version;
    }

    public static SharedPreferences getPrefs(Context ctx, String namespace) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        return ctx.getSharedPreferences(buildPrefsName(ctx, namespace), 0);
    }

    public static void putLong(Context ctx, String namespace, String key, long value) {
        if (ctx == null || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return;
        }
        SharedPreferences prefs = getPrefs(ctx, namespace);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            // commit() writes to disk on the calling thread before returning, so callers should
            // avoid calling this on the main thread.
            editor.commit();
        }
    }

    public static long getLong(Context ctx, String namespace, String key, long defaultValue) {
        if (ctx == null || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(ctx, namespace);
        // A missing key yields defaultValue, just as a failed validation does, so callers cannot
        // tell the two apart.
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public static void putString(Context ctx, String namespace, String key, String value) {
        if (ctx == null || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return;
        }
        SharedPreferences prefs = getPrefs(ctx, namespace);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // Per the Android Editor contract, passing a null value removes the key instead of
            // storing null.
            editor.commit();
        }
    }

    public static String getString(Context ctx, String namespace, String key, String defaultValue) {
        if (ctx == null || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(ctx, namespace);
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    /**
     * A null keys array is refused with a warning, while an empty array clears every entry in the
     * namespace's file.
     */
    public static void removeKeys(Context ctx, String namespace, String... keys) {
        if (ctx == null || TextUtils.isEmpty(namespace)) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        } else if (keys == null) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        } else {
            SharedPreferences prefs = getPrefs(ctx, namespace);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                int length;
                int i;
                // No keys given: clear the whole file
                if (keys.length == 0) {
                    editor.clear();
                    editor.commit();
                    return;
                }
                length = keys.length;
                i = 0;
                while (i < length) {
                    String key = keys[i];
                    // Each present key is removed and committed on its own, so n matching keys
                    // cause n synchronous writes. A key repeated in the array is skipped the
                    // second time, because contains() already reports it gone.
                    if (prefs.contains(key)) {
                        editor.remove(key);
                        editor.commit();
                    }
                    i++;
                }
            }
        }
    }
}
