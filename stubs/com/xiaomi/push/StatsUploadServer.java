/*
 * Stand-in for the statistics upload server: a loopback HTTP server (the JDK's HttpServer) that
 * takes the posted JSON arrays of records and keeps them.
 */
package com.xiaomi.push;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsUploadServer {
    private final HttpServer server;
    /** The bodies received, one per upload. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public StatsUploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            bodies.add(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The address to set as stats.upload.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stats/upload";
    }

    public void stop() {
        server.stop(0);
    }
}
