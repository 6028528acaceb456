/*
 * Stand-in for the picture host of notifications: a loopback HTTP server (the JDK's HttpServer)
 * that serves one placeholder picture, an 8x8 solid blue PNG, at /pic.png and answers 404 for any
 * other path. It keeps the paths asked for.
 */
package com.vivo.push.util;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImageHost {
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNQSDiAFTEMLQkAGplQAT43V5gAAAAASUVORK5CYII=");
    private final HttpServer server;
    /** The paths asked for. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ImageHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if ("/pic.png".equals(path)) {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, PICTURE.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PICTURE);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The address of a path on this host. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
