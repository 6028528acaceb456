package com.igexin.push.connection;

import com.igexin.push.codec.packet.BaseMessage;

/** Receives the server's messages and the connection's events. */
public interface PushEventHandler {
    boolean handleMessage(BaseMessage message);

    boolean onEvent(Object event);

    void onStart();

    void onStop();
}
