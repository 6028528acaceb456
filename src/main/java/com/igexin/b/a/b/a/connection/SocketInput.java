/*
 * Buffered reads from a stream of the push socket. readFully fills a whole buffer or fails, while
 * the private helpers read one byte, a chunk or whatever is available.
 */
package com.igexin.b.a.b.a.connection;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketInput {
    private final BufferedInputStream input;

    public SocketInput(InputStream stream) {
        this.input = new BufferedInputStream(stream);
    }

    private SocketInput(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte()
            throws IOException {
        return this.input.read();
    }

    private int readChunk(byte[] buffer, int offset, int length)
            throws IOException {
        int count = 0;
        // Loops because one read may return fewer bytes than asked; it stops at end of stream.
        for (int total = 0; total < length; total += count) {
            count = this.input.read(buffer, offset + total, length - total);
            if (count <= 0)
                break;
        }
        return count;
    }

    private int readBuffer(byte[] buffer)
            throws IOException {
        return this.input.read(buffer);
    }

    private void close()
            throws IOException {
        this.input.close();
    }

    public final int readFully(byte[] buffer)
            throws IOException {
        int length = buffer.length;
        int count = 0;
        // Keeps reading until buffer.length bytes have arrived, e.g. a 10-byte buffer served as 4
        // then 6 bytes. End of stream or a zero read before that throws an IOException, so a
        // partly filled buffer is never returned.
        for (int total = 0; total < length; total += count) {
            count = this.input.read(buffer, total, length - total);
            if (count <= 0)
                throw new IOException(StringDecryptor._se_v1("").intern());
        }
        return count;
    }
}
