/*
 * Forwards SDK log lines to a user-supplied IUserLoggerInterface by binding to the push service.
 * initialize() binds the service, installs the user logger in the sink and flushes lines buffered
 * before it existed. On connection, a what=1 message carrying this handler's Messenger is sent so
 * the service can reply. Replies with what=2 carry text, which handleMessage splits into lines for
 * the sink on the main looper. log() gives PushService.relay the first chance at each message and
 * only passes it to the sink when relay returns false.
 */
package com.igexin.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushServiceLookup;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

/**
 * One instance per process comes from SingletonHolder, and its messages are handled on the main
 * looper.
 */
public final class LogServiceClient extends Handler implements ServiceConnection {
    public static final String EMPTY_TEXT = "";
    private static final String EMPTY_LABEL = "";
    public LogSink sink = new UserLogBuffer();
    /**
     * Created once and reused across reconnects. It is sent as replyTo so the service knows where
     * to deliver log text.
     */
    private Messenger replyMessenger;
    private Messenger serviceMessenger;

    private LogServiceClient() {
        super(Looper.getMainLooper());
    }

    public static LogServiceClient getInstance() {
        return LogServiceClient.SingletonHolder.INSTANCE;
    }

    public final void initialize(Context context, IUserLoggerInterface userLogger) {
        // Without a user logger nothing is bound, and only a Logcat info line is written.
        if (userLogger == null) {
            Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return;
        }
        // The application context outlives activities, so the binding does not depend on the
        // caller's lifetime.
        context = context.getApplicationContext();
        bindLogService(context);
        this.sink.setUserLogger(userLogger);
        this.sink.flush();
        log(new StringBuilder(StringDecryptor._se_v1("").intern())
                .append(PushManager.getInstance().getVersion(context)).toString());
    }

    public final void bindLogService(Context context) {
        DebugLog.log(StringDecryptor._se_v1("").intern());
        try {
            Intent intent = new Intent(context, PushServiceLookup.Finder.getInstance().getServiceClass(context));
            intent.setType(StringDecryptor._se_v1("").intern());
            // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected runs
            // later on the main thread, and a bind failure is written to Logcat instead of being
            // thrown.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            return;
        } catch (Exception error) {
            String text = new StringBuilder(StringDecryptor._se_v1("").intern()).append(error.toString()).toString();
            Log.e(StringDecryptor._se_v1("").intern(), text);
        }
    }

    public final void log(String message) {
        if (PushService.relay(message))
            return;
        LogSink current = this.sink;
        if (current != null)
            current.log(message);
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 2) {
            String text = message.getData().getString(StringDecryptor._se_v1("").intern());
            if (TextUtils.isEmpty(text))
                return;
            String separator = StringDecryptor._se_v1("").intern();
            // One message can hold several lines joined by the separator, and each line becomes
            // its own sink entry.
            if (text.contains(separator)) {
                for (String line : text.split(separator))
                    this.sink.log(line);
                return;
            }
            this.sink.log(text);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        DebugLog.log(StringDecryptor._se_v1("").intern());
        try {
            this.serviceMessenger = new Messenger(binder);
            if (this.replyMessenger == null)
                this.replyMessenger = new Messenger(this);
            // Registers this handler to receive log messages from the service
            Message request = Message.obtain();
            request.replyTo = this.replyMessenger;
            request.what = 1;
            this.serviceMessenger.send(request);
            return;
        } catch (Exception error) {
            String text = String.valueOf(error);
            // A send failure goes through log(), so it can reach the user logger like any other
            // line.
            log(StringDecryptor._se_v1("").intern().concat(text));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the service Messenger is dropped. replyMessenger is kept for the next connection.
        this.serviceMessenger = null;
    }

    static final class SingletonHolder {
        private static final LogServiceClient INSTANCE = new LogServiceClient();

        private SingletonHolder() {
        }
    }
}
