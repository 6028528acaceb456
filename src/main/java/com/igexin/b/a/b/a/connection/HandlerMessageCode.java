package com.igexin.b.a.b.a.connection;

/**
 * The codes of the connection's handler messages, 1-based (a message's what is the code less one), and the
 * actions handed to the controller.
 */
public final class HandlerMessageCode {
    public static final int START = 1;
    public static final int RESTART = 2;
    public static final int RESUME = 3;
    public static final int FAILURE = 4;
    public static final int DISCONNECT = 5;
    public static final int CONNECTED = 6;

    public static final int INITIAL = 1;
    public static final int RESET = 2;
    public static final int PRIMARY = 3;
    public static final int SECONDARY = 4;

    private static final int[] CODES = {START, RESTART, RESUME, FAILURE, DISCONNECT, CONNECTED};

    private HandlerMessageCode() {
    }

    public static int[] codes() {
        return CODES.clone();
    }
}
