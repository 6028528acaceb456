package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

/** The app's side of the push service: app commands go to it as Bundles in a start intent. */
public final class PushManager {
    /** The action of the result broadcast, before the app id. */
    static final String RESULT_ACTION = "push.result.";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The broadcast that carries results to the app. */
    public static Intent newIntent() {
        Intent intent = new Intent(RESULT_ACTION + PushConfig.appId);
        if (PushConfig.context != null) {
            intent.setPackage(PushConfig.context.getPackageName());
        }
        return intent;
    }

    public boolean bindAlias(String alias, String sn) {
        return sendAlias(StringDecryptor._se_v1("").intern(), alias, sn);
    }

    public boolean unbindAlias(String alias, String sn) {
        return sendAlias(StringDecryptor._se_v1("").intern(), alias, sn);
    }

    private boolean sendAlias(String action, String alias, String sn) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor._se_v1("").intern(), action);
        bundle.putString(StringDecryptor._se_v1("").intern(), alias);
        bundle.putString(StringDecryptor._se_v1("").intern(), sn);
        return dispatchBundle(bundle);
    }

    /** Starts the push service with the command. */
    public boolean dispatchBundle(Bundle bundle) {
        if (PushConfig.context == null) {
            return false;
        }
        Intent intent = new Intent(PushConfig.context,
                PushServiceManager.Holder.getInstance().getServiceClass(PushConfig.context));
        intent.putExtra(PushConstants.EXTRA_COMMAND, bundle);
        return PushConfig.context.startService(intent) != null;
    }
}
