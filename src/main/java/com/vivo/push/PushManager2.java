package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.handler.CommandHandlerFactory;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sdk.SdkController;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The push client of the app. initialize() takes the app's callback; onReceive() takes each Intent
 * from the push service (through the SDK's receiver), decodes the command by its code and runs its
 * handler on the task thread; sendCommand() hands a command to the push service.
 * Its state is kept in the shared preferences "push_client".
 */
public final class PushManager2 {
    public static final String PREFS = "push_client";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_VERIFY = "verify_message";
    private static final String TAG = "PushManager2";

    private static final PushManager2 INSTANCE = new PushManager2();
    private volatile Context context;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        SdkController.getInstance().setCallback(callback);
    }

    public Context getContext() {
        return this.context;
    }

    /** Decodes the command the Intent carries and runs its handler; false when there is none. */
    public boolean onReceive(Context context, Intent intent) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        ClientCommand clientCommand = ClientCommand.fromIntent(intent);
        PushCommand command = clientCommand == null ? null : CommandHandlerFactory.createCommand(clientCommand.getCode());
        if (command == null) {
            Logger.error(TAG, "no command in " + intent);
            return false;
        }
        command.decode(clientCommand);
        return dispatch(command);
    }

    /** Hands a command to the push service, through its handler. */
    public void sendCommand(PushCommand command) {
        dispatch(command);
    }

    private boolean dispatch(PushCommand command) {
        BaseCommandHandler handler = CommandHandlerFactory.createHandler(command, SdkController.getInstance().getCallback());
        if (handler == null) {
            Logger.error(TAG, "no handler for " + command);
            return false;
        }
        handler.context = this.context;
        TaskExecutor.execute(handler);
        return true;
    }

    /** Tells the app the result of its command with that session id. */
    public void reportCommandResult(String sessionId, int code) {
        PushMessageCallback callback = SdkController.getInstance().getCallback();
        if (callback != null) {
            callback.onCommandResult(this.context, sessionId, code);
        }
    }

    /** Keeps the result code of a request by its id. */
    public void recordRequest(String requestId, int code) {
        if (requestId != null) {
            prefs().edit().putInt("request_" + requestId, code).apply();
        }
    }

    public synchronized void storeAliases(List<String> aliases) {
        Set<String> stored = new HashSet<>(prefs().getStringSet(KEY_ALIASES, new HashSet<String>()));
        stored.addAll(aliases);
        prefs().edit().putStringSet(KEY_ALIASES, stored).apply();
    }

    public synchronized void removeAlias(String alias) {
        Set<String> stored = new HashSet<>(prefs().getStringSet(KEY_ALIASES, new HashSet<String>()));
        stored.remove(alias);
        prefs().edit().putStringSet(KEY_ALIASES, stored).apply();
    }

    /** Forgets the aliases and request results. */
    public void reset() {
        boolean verify = shouldVerifyMessage();
        prefs().edit().clear().putBoolean(KEY_VERIFY, verify).apply();
    }

    /** Push is on in this app while its callback is registered. */
    public boolean isEnabled() {
        return SdkController.getInstance().getCallback() != null;
    }

    public boolean isOpenDebug() {
        return Logger.isDebugMode();
    }

    /** Whether messages must carry a good signature: the preference verify_message, off by default. */
    public boolean shouldVerifyMessage() {
        return prefs().getBoolean(KEY_VERIFY, false);
    }

    /** The version of the push service app, 0 when it is missing. */
    public long getServiceVersion() {
        ClientInfo info = AppUtils.getClientInfo(this.context);
        return info == null ? 0 : info.getVersion();
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
