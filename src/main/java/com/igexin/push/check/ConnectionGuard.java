package com.igexin.push.check;

import com.igexin.push.core.PushConfig;

/** The gates every connect attempt passes: network, service and push switches, quiet hours and the server's hold. */
public final class ConnectionGuard {
    private ConnectionGuard() {
    }

    public static boolean isAllowed() {
        return PushConfig.networkAvailable && PushConfig.featureEnabled && PushConfig.pushSwitch
                && !PushCheck.isInQuietHours(System.currentTimeMillis()) && PushCheck.isExpired();
    }
}
