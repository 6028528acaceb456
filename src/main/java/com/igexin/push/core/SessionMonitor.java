package com.igexin.push.core;

/** Watches the logged-in session: when it ends, the app's results wait until the next one. */
public final class SessionMonitor {
    private static final SessionMonitor INSTANCE = new SessionMonitor();

    private SessionMonitor() {
    }

    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    public void stop() {
        MessageRouter.getInstance().pause();
    }
}
