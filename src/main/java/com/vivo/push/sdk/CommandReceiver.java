package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushManager2;

/**
 * The SDK's receiver in the manifest: commands from the push service and notification clicks. Commands
 * aimed at another package (the app's own, to the push service) share the action and are left alone.
 */
public final class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getPackage() == null || intent.getPackage().equals(context.getPackageName())) {
            PushManager2.getInstance().onReceive(context, intent);
        }
    }
}
