package com.igexin.base.common.task.net.connection.listener;

import java.net.Socket;

/** Told how a socket connect goes: started, connected, failed, cancelled. */
public interface ConnectListener {
    void onConnecting();

    void onConnected(Socket socket);

    void onError(Exception error);

    void onDisconnect();
}
