package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.PushManager2;
import com.vivo.push.message.BaseCommand;

/** Checks an app command before it goes to the push service: 0 when good, else the error code. */
public final class MessageValidator {
    /** The command has no session id to report its result under. */
    public static final int NO_SESSION = 1002;
    /** The command's target package is not installed. */
    public static final int NO_TARGET = 1003;

    private MessageValidator() {
    }

    public static int validate(BaseCommand command) {
        if (TextUtils.isEmpty(command.getSessionId())) {
            return NO_SESSION;
        }
        if (command.resolveTarget(PushManager2.getInstance().getContext()) <= 0) {
            return NO_TARGET;
        }
        return 0;
    }
}
