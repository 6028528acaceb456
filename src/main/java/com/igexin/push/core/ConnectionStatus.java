package com.igexin.push.core;

import com.igexin.push.config.PushSwitches;

/** The connection state as the timers see it, and the heartbeat interval. */
public final class ConnectionStatus {
    /** Without an interval set by the app, a heartbeat goes every four minutes. */
    static final long DEFAULT_HEARTBEAT_MS = 240000L;

    public enum State {
        CONNECTED, DISCONNECTED, NETWORK_CHANGED
    }

    public enum Event {
        HEARTBEAT
    }

    private static final ConnectionStatus INSTANCE = new ConnectionStatus();

    public volatile State state = State.DISCONNECTED;
    public volatile long lastHeartbeatAck;

    private ConnectionStatus() {
    }

    public static ConnectionStatus getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void onEvent(Event event) {
        if (event == Event.HEARTBEAT) {
            lastHeartbeatAck = System.currentTimeMillis();
            state = State.CONNECTED;
        }
    }

    /** The app's interval (seconds, set by its heartbeat command) in milliseconds, else the default. */
    public long getHeartbeatInterval() {
        return PushSwitches.heartbeatInterval > 0 ? PushSwitches.heartbeatInterval * 1000L : DEFAULT_HEARTBEAT_MS;
    }
}
