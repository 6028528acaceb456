package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.check.FileStore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.feedback.FeedbackHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push service. Its creation starts the push core; each start intent is handed to the command handler,
 * with the app command Bundle it may carry, and the timers are checked. A bound client (the log relay) sends
 * message 1 with its reply messenger, then gets each log line as message 2. Each start is recorded for the upload.
 */
public class PushService extends Service {
    /** The log relay's clients, each once. */
    public static final CopyOnWriteArrayList<Messenger> logClients = new CopyOnWriteArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.replyTo != null) {
                logClients.addIfAbsent(msg.replyTo);
            }
        }
    });

    /** Sends a log line to the log relay's clients; false when there are none. */
    public static boolean relay(String line) {
        for (Messenger client : logClients) {
            Message message = Message.obtain(null, 2);
            message.getData().putString(StringDecryptor._se_v1("").intern(), line);
            try {
                client.send(message);
            } catch (RemoteException e) {
                logClients.remove(client);
            }
        }
        return !logClients.isEmpty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushConfig.context = getApplicationContext();
        PushCore.Holder.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileStore.addRecord(this);
        PushCommandHandler.handleStartIntent(intent);
        PushCommandHandler.handleModeIntent(intent);
        if (intent != null) {
            FeedbackHelper.handleFeedbackIntent(intent);
        }
        Bundle command = intent == null ? null : intent.getBundleExtra(PushConstants.EXTRA_COMMAND);
        if (command != null) {
            PushCommandHandler.dispatchBundle(command);
        }
        PushCommandHandler.checkSchedule();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
