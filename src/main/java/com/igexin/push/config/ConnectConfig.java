package com.igexin.push.config;

/** Settings of the push socket. */
public final class ConnectConfig {
    /** Seconds to wait for the answer to a sent message before the connection counts as lost (0: default). */
    public static int sendTimeout = 0;

    private ConnectConfig() {
    }
}
