/*
 * Stand-in for the module provider app (another app on the device, not rebuilt): a ContentProvider whose call(...)
 * with DynamicModule's method answers the version of the module named in its argument, from the versions it was
 * given (0, not there, for any other). The host registers it under DynamicModule.MODULE_PROVIDER_URI's authority.
 */
package com.huawei.hms.feature.dynamic.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.dynamic.DynamicModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleProvider extends ContentProvider {
    public static final String AUTHORITY = Uri.parse(DynamicModule.MODULE_PROVIDER_URI).getAuthority();

    /** The version of each module this app serves, by module name. */
    public final Map<String, Integer> modules = new ConcurrentHashMap<>();

    @Override
    public Bundle call(String method, String moduleName, Bundle extras) {
        if (!DynamicModule.MODULE_PROVIDER_METHOD.equals(method)) {
            return super.call(method, moduleName, extras);
        }
        Bundle info = new Bundle();
        // Under the version key that the version policies read.
        info.putInt(StringDecryptor.decrypt("").intern(), modules.getOrDefault(moduleName, 0));
        return info;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
