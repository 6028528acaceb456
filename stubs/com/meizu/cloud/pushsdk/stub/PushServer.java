package com.meizu.cloud.pushsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push server (platform requests and message events), on this machine's loopback address. It keeps
 * every request it receives with its query, form and multipart parameters (a file part gives its file name), and
 * answers each path with the code and body that {@link #answer} set for it, a path with none set with 404 and no body.
 * Point the SDK at it with the system property {@code com.meizu.cloud.pushsdk.server} set to {@link #start()}'s result.
 */
public class PushServer {

    /** One received request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Object[]> answers = new ConcurrentHashMap<String, Object[]>();
    private HttpServer server;

    /** Answers requests to {@code path} with {@code code} and {@code body}. */
    public PushServer answer(String path, int code, String body) {
        answers.put(path, new Object[]{code, body});
        return this;
    }

    /** Starts on a free loopback port; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data; boundary=")) {
            parseMultipart(body, contentType.substring(contentType.indexOf('=') + 1), params);
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, params));
        Object[] answer = answers.get(path);
        byte[] out = answer == null ? new byte[0] : ((String) answer[1]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : (Integer) answer[0], out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Each part's field name with its file name, or else its content. */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        String separator = "--" + Pattern.quote(boundary);
        Matcher part = Pattern.compile(separator + "\\r\\n(.*?)\\r\\n\\r\\n(.*?)\\r\\n(?=" + separator + ")", Pattern.DOTALL)
                .matcher(body);
        while (part.find()) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.group(1));
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.group(1));
            if (name.find()) {
                into.put(name.group(1), fileName.find() ? fileName.group(1) : part.group(2));
            }
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
