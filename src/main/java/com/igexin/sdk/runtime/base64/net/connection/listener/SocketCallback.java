package com.igexin.sdk.runtime.base64.net.connection.listener;

/** Told when the socket's reader ends: the peer closed, it was closed here, or it broke. */
public interface SocketCallback {
    void onDisconnect();

    void onClosed();

    void onError(Exception error);
}
