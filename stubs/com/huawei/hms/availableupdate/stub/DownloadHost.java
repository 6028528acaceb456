/*
 * Stand-in for the remote host of update APKs: a loopback HTTPS server (the JDK's HttpsServer) over the TLS context it
 * is given. It serves the bytes set for each path by serve(...) (from the offset of a "Range: bytes=N-" header, with
 * code 206), a path with none set with 404, and keeps every request it gets.
 */
package com.huawei.hms.availableupdate.stub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public final class DownloadHost {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The requests received, as "METHOD path [range]". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    /** Serves {@code data} at {@code path}. */
    public DownloadHost serve(String path, byte[] data) {
        files.put(path, data);
        return this;
    }

    /** Starts on a free loopback port with the given server TLS; returns the port. */
    public int start(SSLContext tls) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
            byte[] data = files.get(path);
            int from = range != null && range.matches("bytes=\\d+-\\d*") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            if (data == null || from > data.length) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Arrays.copyOfRange(data, from, data.length);
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
