/*
 * Holds one socket state that all threads share through an eagerly built singleton; the volatile
 * field starts as DISCONNECTED, and setState simply overwrites it.
 */
package com.igexin.push.core;

/** The state of the socket to the push server. */
public final class ConnectionStateManager {

    public enum State {
        CONNECTED, DISCONNECTED
    }

    private static final ConnectionStateManager INSTANCE = new ConnectionStateManager();

    public volatile State state = State.DISCONNECTED;

    private ConnectionStateManager() {
    }

    public static ConnectionStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }
}
