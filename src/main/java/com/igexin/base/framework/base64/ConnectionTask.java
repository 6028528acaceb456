package com.igexin.base.framework.base64;

import com.igexin.scheduler.Task;

/** A task bound for an address ("scheme:host:port"); body is the message it carries. */
public class ConnectionTask extends Task {
    public String address;
    public Object body;

    public ConnectionTask(String address) {
        super(0);
        this.address = address;
    }
}
