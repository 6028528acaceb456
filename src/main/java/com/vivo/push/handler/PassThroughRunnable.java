/*
 * Holds a pass-through message so it can be queued. On run it passes the message to the
 * PassThroughTask's callback with that task's context, which are both read only when run executes.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UnvarnishedMessage;

/** Gives a pass-through message to the app. */
final class PassThroughRunnable implements Runnable {
    private final PassThroughTask task;
    private final UnvarnishedMessage message;

    PassThroughRunnable(PassThroughTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.callback.onTransmissionMessage(task.context, message);
    }
}
