/*
 * Stand-in for the scanner's event collector: a loopback HTTP/1.1 server on a plain ServerSocket (the requester sends
 * a header line with an empty name, which the JDK's HttpServer refuses). It keeps each request as received (head and
 * body) and answers it with the code and body set by answer(...), 404 with no body until one is set.
 */
package com.huawei.hms.scankit.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Collector {
    /** The requests received, each head and body as one string. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int code = 404;
    private volatile String body = "";
    private ServerSocket server;

    /** Answers every request with {@code code} and {@code body}. */
    public Collector answer(int code, String body) {
        this.code = code;
        this.body = body;
        return this;
    }

    /** Starts on a free loopback port; returns the base URL. */
    public String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // closed by stop(), or the client went away
                }
            }
        }, "collector");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                return;
            }
            head.write(b);
        }
        String headers = head.toString("ISO-8859-1");
        int length = 0;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] content = in.readNBytes(length);
        requests.add(headers + new String(content, StandardCharsets.UTF_8));
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + code + " \r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer);
        out.flush();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }
}
