package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.a.LocalIfNotOlderPolicy;
import com.huawei.hms.feature.dynamic.a.RemoteIfNotOlderPolicy;
import com.huawei.hms.feature.dynamic.a.RemoteFirstPolicy;

/**
 * A feature module that ships in the app (local) or is served by the module provider app (remote). A version
 * policy picks one by their versions; a version of 0 means the module is not there.
 */
public class DynamicModule {
    /** Chooses the module info (a Bundle with the module's version) of a named module. */
    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    public static final VersionPolicy LOCAL_IF_NOT_OLDER = new LocalIfNotOlderPolicy();
    public static final VersionPolicy REMOTE_IF_NOT_OLDER = new RemoteIfNotOlderPolicy();
    public static final VersionPolicy REMOTE_FIRST = new RemoteFirstPolicy();

    // The module provider app's address and call method, and the meta-data prefix of a local module's version.
    public static final String MODULE_PROVIDER_URI = "content://module.provider";
    public static final String MODULE_PROVIDER_METHOD = "moduleVersion";
    public static final String LOCAL_VERSION_PREFIX = "module.version.";

    private final Bundle moduleInfo;

    private DynamicModule(Bundle moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    // Chooses the module by the policy and hands its context to the module's initializer; fails when the policy
    // chose a version of 0 (under the key that the policies read), a module that neither side has.
    public static DynamicModule load(Context context, VersionPolicy policy, String moduleName) throws LoadingException {
        Bundle info = policy.getModuleInfo(context, moduleName);
        if (info.getInt(StringDecryptor.decrypt("").intern()) == 0) {
            throw new LoadingException("no module " + moduleName);
        }
        DynamicModuleInitializer.initializeModule(context);
        return new DynamicModule(info);
    }

    public Bundle getModuleInfo() {
        return moduleInfo;
    }

    // Asks the module provider app, through its content provider, for the module's info.
    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        Bundle info;
        try {
            info = context.getContentResolver().call(Uri.parse(MODULE_PROVIDER_URI), MODULE_PROVIDER_METHOD, moduleName, null);
        } catch (RuntimeException e) {
            throw new LoadingException("module provider failed: " + e.getMessage());
        }
        if (info == null) {
            throw new LoadingException("no module provider for " + moduleName);
        }
        return info;
    }

    // The version of the module that ships in the app, from the app's meta-data; 0 when there is none.
    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        Bundle info = new Bundle();
        int version = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                version = appInfo.metaData.getInt(LOCAL_VERSION_PREFIX + moduleName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        // The version key is the one the policies read.
        info.putInt(StringDecryptor.decrypt("").intern(), version);
        return info;
    }
}
