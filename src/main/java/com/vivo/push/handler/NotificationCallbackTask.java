/*
 * Holds a clicked notification so it can be queued, and on run passes it to the callback of the
 * SkipActionHandler with that handler's context. The handler's callback and context are read only
 * when run executes.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app a notification was clicked. */
final class NotificationCallbackTask implements Runnable {
    private final SkipActionHandler handler;
    private final UPSNotificationMessage message;

    NotificationCallbackTask(SkipActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
