package com.igexin.push.codec.state;

/** The result of the last connection attempt (-1: disconnected). */
public final class ConnectState {
    public static volatile int lastResult;

    private ConnectState() {
    }
}
