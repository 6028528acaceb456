/*
 * Base of the server message handlers: handleMessage passes the message straight to handleEvent,
 * whose default returns false; start, stop and isBlocking do nothing unless a subclass overrides
 * them.
 */
package com.igexin.push.core.base;

import com.igexin.push.codec.packet.BaseMessage;

/** A handler of one kind of server message. */
public abstract class BaseAction {

    public boolean handleMessage(BaseMessage message) {
        return handleEvent(message);
    }

    public boolean handleEvent(Object packet) {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }
}
