/*
 * Reacts to a result packet by logging its code and, when the code is 0, preparing and then
 * reconnecting the push session.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.codec.packet.ResultPacket;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.base.BaseAction;

public final class ConnectionStatusAction extends BaseAction {
    private static final String LOG_TAG = "";

    @Override
    public final boolean handleEvent(Object packet) {
        // Objects of other types are ignored, and true is returned for every input.
        if (packet instanceof ResultPacket) {
            ResultPacket resultPacket = (ResultPacket) packet;
            boolean success = resultPacket.resultCode == 0;
            DebugLog.log(StringDecryptor.decrypt("").intern() + resultPacket.resultCode);
            if (success) {
                DebugLog.log(StringDecryptor.decrypt("").intern(), new Object[0]);
                // prepare runs before reconnect, the same order SessionUpdateAction uses before it
                // builds its session info.
                PushSession.prepare();
                PushSession.reconnect();
            }
        }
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
