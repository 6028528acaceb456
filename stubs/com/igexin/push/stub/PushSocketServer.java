/*
 * Stand-in for the push server: a loopback ServerSocket that accepts the push socket, reads the frames the client's
 * PrimaryCoder writes (a 9-byte header: body length as a big-endian int, then type, mode, sub-mode, option and
 * extension bytes; then the body), keeps them, and writes frames of the same format back.
 */
package com.igexin.push.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushSocketServer {
    /** One frame as received. */
    public static final class Frame {
        public final byte type;
        public final byte mode;
        public final byte[] body;

        Frame(byte type, byte mode, byte[] body) {
            this.type = type;
            this.mode = mode;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    public final List<Frame> frames = new CopyOnWriteArrayList<>();
    /** Connections accepted, and connections the client ended (end of stream or reset). */
    public final AtomicInteger connections = new AtomicInteger();
    public final AtomicInteger ended = new AtomicInteger();

    public PushSocketServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    connections.incrementAndGet();
                    Thread reader = new Thread(() -> read(socket), "push-stub-reader");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                byte[] header = new byte[5];
                in.readFully(header);
                byte[] body = new byte[length];
                in.readFully(body);
                frames.add(new Frame(header[0], header[1], body));
            }
        } catch (IOException e) {
            ended.incrementAndGet();
        }
    }

    /** The address in the form the client splits: "tcp://127.0.0.1:port". */
    public String address() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Writes one frame to the latest connection. */
    public void send(int type, int mode, int subMode, byte[] body) throws IOException {
        byte[] frame = new byte[9 + body.length];
        for (int i = 0; i < 4; i++) {
            frame[i] = (byte) (body.length >>> (24 - 8 * i));
        }
        frame[4] = (byte) type;
        frame[5] = (byte) mode;
        frame[6] = (byte) subMode;
        System.arraycopy(body, 0, frame, 9, body.length);
        OutputStream out = sockets.get(sockets.size() - 1).getOutputStream();
        out.write(frame);
        out.flush();
    }

    /** Closes the accepted connections. */
    public void closeConnections() {
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        closeConnections();
    }
}
