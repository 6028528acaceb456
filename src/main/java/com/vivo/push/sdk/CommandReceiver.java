package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushManager2;

/** The SDK's receiver in the manifest: commands from the push service and notification clicks. */
public final class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager2.getInstance().onReceive(context, intent);
    }
}
