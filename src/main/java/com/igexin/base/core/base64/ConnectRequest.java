package com.igexin.base.core.base64;

import com.igexin.scheduler.Task;

/** A task that carries a message to the server; the scheduler queues one that carries a ConnectPacket first. */
public class ConnectRequest extends Task {
    public Object connectTask;

    protected ConnectRequest(int level) {
        super(level);
    }
}
