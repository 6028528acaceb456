/*
 * Turns the connect task's callbacks into messages on the manager's handler, so the manager reacts
 * on the handler's thread. Each what is the HandlerMessageCode less one, as the handler's switch
 * expects.
 */
package com.igexin.b.a.b.a.connection;

import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.common.task.net.connection.listener.ConnectListener;
import com.igexin.log.DebugLog;

import java.net.Socket;

/** The connect task's listener: turns its outcome into handler messages of the manager. */
final class ManagerConnectListener implements ConnectListener {
    private final ConnectionManager manager;

    ManagerConnectListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnecting() {
        // Connecting is sent as FAILURE, whose case updates the core.
        this.manager.handler.sendEmptyMessage(HandlerMessageCode.FAILURE - 1);
    }

    @Override
    public final void onDisconnect() {
        this.manager.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
    }

    @Override
    public final void onError(Exception error) {
        DebugLog.log(StringDecryptor._se_v1("").intern() + error.toString());
        // An error posts no message itself; it is logged and left to the manager's
        // scheduleMessage.
        this.manager.scheduleMessage();
    }

    @Override
    public final void onConnected(Socket connected) {
        Message message = Message.obtain();
        // The socket rides in obj for the CONNECTED case, which attaches it.
        message.obj = connected;
        message.what = HandlerMessageCode.CONNECTED - 1;
        this.manager.handler.sendMessage(message);
    }
}
