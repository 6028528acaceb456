package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.push.crypto.KeyStoreSigner;

import java.security.PublicKey;

/** The app's push registration: its package, app id (meta-data push_client_app_id) and the signer's public key. */
public final class AppUtils2 {
    static final String META_APP_ID = "push_client_app_id";

    private AppUtils2() {
    }

    /** The push app id of the package, or null when it has none. */
    public static String getAppId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object appId = meta == null ? null : meta.get(META_APP_ID);
            return appId == null ? null : String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package this code runs in. */
    public static String getCurrentPackageName(Context context) {
        return context.getPackageName();
    }

    /** The public key that messages are checked with. */
    public static PublicKey getPublicKey(Context context) {
        return new KeyStoreSigner(context).getPublicKey2();
    }
}
