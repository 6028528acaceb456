package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;

/** Hands a command to an app (the push service app) as a broadcast of its package. */
public final class PushCommandSender {
    private PushCommandSender() {
    }

    public static void sendCommandToApp(Context context, String packageName, PushCommand command) {
        Intent intent = command.encode().toIntent();
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
        Logger.d("PushCommandSender", "sent " + command + " to " + packageName);
    }
}
