/*
 * Stand-in for the push service app, the receiver of the commands the client sends with
 * PushCommandSender: it takes the broadcasts of its package and keeps each command it gets
 * (code and Intent), in order. Registered at run time with register(Context).
 */
package com.vivo.push.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.chavesgu.scan.R;
import com.vivo.push.ClientCommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServiceApp extends BroadcastReceiver {
    /** The commands received, in order. */
    public final List<Intent> received = new CopyOnWriteArrayList<>();

    public static PushServiceApp register(Context context) {
        PushServiceApp app = new PushServiceApp();
        context.registerReceiver(app, new IntentFilter(ClientCommand.ACTION), Context.RECEIVER_EXPORTED);
        return app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getString(R.string.push_client_service_package).equals(intent.getPackage())) {
            received.add(intent);
        }
    }

    /** The codes of the commands received, in order. */
    public List<Integer> codes() {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        for (Intent intent : received) {
            codes.add(ClientCommand.fromIntent(intent).getCode());
        }
        return codes;
    }
}
