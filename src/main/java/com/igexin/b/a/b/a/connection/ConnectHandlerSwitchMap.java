package com.igexin.b.a.b.a.connection;

/**
 * Maps a message code (less one) to the handler's case: START (an error) stops and closes (5), RESTART
 * connects (1), RESUME runs the due ack checks (2), FAILURE (connecting) updates the core (6), DISCONNECT
 * releases when idle (4), CONNECTED attaches the socket (3).
 */
final class ConnectHandlerSwitchMap {
    static final int[] CASES = {5, 1, 2, 6, 4, 3};

    private ConnectHandlerSwitchMap() {
    }
}
