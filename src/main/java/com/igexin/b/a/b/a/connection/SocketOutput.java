package com.igexin.b.a.b.a.connection;

import java.io.OutputStream;

/** The socket's output as the writer uses it. */
public final class SocketOutput {
    public final OutputStream stream;

    public SocketOutput(OutputStream stream) {
        this.stream = stream;
    }
}
