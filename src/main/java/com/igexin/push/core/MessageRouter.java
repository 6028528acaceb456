/*
 * Builds one result broadcast per report, with a Bundle that holds an action code, an id and a
 * value, plus a name and content for push data. Failure reports go out at once. Push data is held
 * in a list while paused, and paused starts true, so data posted before the first resume waits
 * until resume sends it in order.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Tells the app what the push service did: request failures and forwarded push data, as broadcasts of
 * PushManager.newIntent(). While the session is paused they wait and go out on resume.
 */
public final class MessageRouter {
    public static final int ACTION_REQUEST_FAILED = 10010;
    public static final int ACTION_SEND_FAILED = 10011;
    public static final int ACTION_FEEDBACK_FAILED = 10012;
    public static final int ACTION_MESSAGE = 10001;

    private static final MessageRouter INSTANCE = new MessageRouter();

    private final java.util.List<Intent> pending = new java.util.ArrayList<>();
    private boolean paused = true;

    private MessageRouter() {
    }

    public static MessageRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void resume() {
        paused = false;
        // Runs under the same lock as post, so no new intent can be queued between sending the
        // list and clearing it.
        for (Intent intent : pending) {
            send(intent);
        }
        pending.clear();
    }

    public synchronized void pause() {
        paused = true;
    }

    public void notifyRequestFailed(String requestId, String code) {
        post(ACTION_REQUEST_FAILED, requestId, code, null, null);
    }

    public void notifyMessageSendFailed(String requestId, String code) {
        post(ACTION_SEND_FAILED, requestId, code, null, null);
    }

    public void notifyFeedbackFailed(String requestId, String code) {
        post(ACTION_FEEDBACK_FAILED, requestId, code, null, null);
    }

    /** Hands push data to the app. */
    public void forward(String action, String taskId, String messageId, String content) {
        post(ACTION_MESSAGE, taskId, messageId, action, content);
    }

    private synchronized void post(int action, String id, String value, String name, String content) {
        Intent intent = PushManager.newIntent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor._se_v1("").intern(), action);
        bundle.putString(StringDecryptor._se_v1("").intern(), id);
        bundle.putString(StringDecryptor._se_v1("").intern(), value);
        bundle.putString(StringDecryptor._se_v1("").intern(), name);
        bundle.putString(StringDecryptor._se_v1("").intern(), content);
        intent.putExtras(bundle);
        // Only ACTION_MESSAGE is held back; for example, a 10010 failure report posted while
        // paused is broadcast immediately.
        if (paused && action == ACTION_MESSAGE) {
            pending.add(intent);
        } else {
            send(intent);
        }
    }

    private static void send(Intent intent) {
        // Without a context the broadcast is dropped, and a queued intent is not kept either,
        // since resume clears the list after trying to send it.
        if (PushConfig.context != null) {
            PushConfig.context.sendBroadcast(intent);
        }
    }
}
