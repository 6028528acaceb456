/*
 * Stand-in for the servers of com/getui (config, report, download and module info): a loopback HTTP server (the
 * JDK's HttpServer). It answers each path with the code and body set for it by answer(...), a path with none set with
 * 404 and no body, and keeps every request it gets (method, path, body).
 */
package com.getui.gtc.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GtcServer {
    /** One request received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** The requests received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Answers requests to {@code path} with {@code code} and {@code body}. */
    public GtcServer answer(String path, int code, String body) {
        answers.put(path, new Object[]{code, body.getBytes(StandardCharsets.UTF_8)});
        return this;
    }

    /** Starts on a free loopback port; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(new Request(exchange.getRequestMethod(), path,
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object[] answer = answers.get(path);
            int code = answer == null ? 404 : (Integer) answer[0];
            byte[] body = answer == null ? new byte[0] : (byte[]) answer[1];
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return url("");
    }

    /** The URL of {@code path} on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
