/*
 * On a basic packet, refreshes the shared connection policy, logs, and reports a HEARTBEAT event
 * to the connection status singleton; any other input is ignored.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.codec.ConnectPolicy;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.base.BaseAction;

/**
 * Holds no state: start and stop are empty and isBlocking returns false.
 */
public final class HeartbeatAction extends BaseAction {
    private static final String ACTION_NAME = "HeartbeatAction";

    @Override
    public final boolean handleEvent(Object packet) {
        if (packet instanceof BasicPacket) {
            ConnectPolicy.Holder.getInstance().refresh();
            DebugLog.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            ConnectionStatus.getInstance().onEvent(ConnectionStatus.Event.HEARTBEAT);
        }
        // Returned for every input, whether it was handled or not.
        return true;
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
