package com.igexin.base.framework.base64;

import com.igexin.base.core.base64.ConnectRequest;

/** A task bound for an address ("scheme:host:port"); body is the message it carries (connectTask too). */
public class ConnectionTask extends ConnectRequest {
    public String address;
    public Object body;

    public ConnectionTask(String address) {
        super(0);
        this.address = address;
    }
}
