package com.igexin.push.core.a.startup;

import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.core.MessageRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.BaseAction;
import com.igexin.push.core.base.PushCommandHandler;

/** Type 5: the server's init message ends the login; the app's results flow and waiting uplink goes out. */
public final class InitTask extends BaseAction {

    @Override
    public boolean handleEvent(Object packet) {
        if (packet instanceof ClientPacket) {
            PushConfig.pushActive = true;
            MessageRouter.getInstance().resume();
            PushCommandHandler.autoFeedError();
        }
        return true;
    }
}
