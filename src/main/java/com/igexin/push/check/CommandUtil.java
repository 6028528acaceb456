package com.igexin.push.check;

import com.igexin.b.a.b.a.connection.HandlerMessageCode;
import com.igexin.push.connection2.PushController;

/** Runs a connection command the app sends by its code. */
public final class CommandUtil {
    private CommandUtil() {
    }

    /** RESET starts the connection again (at once when asked); the other codes go to the controller. */
    public static void execute(int code, boolean immediately) {
        if (code == HandlerMessageCode.RESET) {
            PushController.resetConnection(immediately);
        } else {
            PushController.handleAction(code);
        }
    }
}
