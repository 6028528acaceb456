package com.igexin.sdk.runtime.base64.net.connection.listener;

import com.igexin.b.a.b.a.connection.Packet;

/** Told by the socket's writer: each packet it takes, a write error, and its end. */
public interface PacketCallback {
    void onPacket(Packet packet);

    void onError(Exception error);

    void onDisconnect();
}
