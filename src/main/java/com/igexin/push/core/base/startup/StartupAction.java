/*
 * On a type-37 notify packet, marks both the connection state manager and the connection status as
 * connected; every packet, whatever its class, is reported handled by returning true.
 */
package com.igexin.push.core.base.startup;

import com.igexin.push.codec.packet.NotifyPacket;
import com.igexin.push.core.ConnectionStateManager;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.base.BaseAction;

/** Type 37: the server's startup notice: the socket is up. */
public final class StartupAction extends BaseAction {

    @Override
    public boolean handleEvent(Object packet) {
        if (packet instanceof NotifyPacket) {
            ConnectionStateManager.getInstance().setState(ConnectionStateManager.State.CONNECTED);
            ConnectionStatus.getInstance().setState(ConnectionStatus.State.CONNECTED);
        }
        return true;
    }
}
