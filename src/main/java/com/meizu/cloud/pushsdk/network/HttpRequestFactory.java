/*
 * Builds and runs blocking HTTP requests to the push server. post, get and upload create a Builder
 * holding the method, URL, form parameters and files, and build wraps it in a Request. The Request
 * holds the Builder itself, not a copy, so entries added to the Builder after build change what a
 * later execute sends. execute opens an HttpURLConnection, sends the parameters as a query string,
 * a url-encoded body or a multipart body, and turns the outcome into a PushResponse.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.error.PushError;
import com.meizu.cloud.pushsdk.network.core.PushResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the push server over HttpURLConnection. A relative URL is resolved against the server's base URL, which
 * the system property {@value #BASE_URL_PROPERTY} sets (this machine by default).
 */
public class HttpRequestFactory {

    public static final String BASE_URL_PROPERTY = "com.meizu.cloud.pushsdk.server";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080";
    private static final String TAG = "HttpRequestFactory";

    /**
     * Only logs the base URL in effect. The property is read again on every request, so a later
     * change to it takes effect.
     */
    public static void initialize() {
        DebugLogger.i(TAG, "push server " + baseUrl());
    }

    static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = baseUrl();
        if (url.isEmpty()) {
            return base;
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    public static Builder post(String url) {
        return new Builder("POST", url, false);
    }

    public static Builder get(String url) {
        return new Builder("GET", url, false);
    }

    /**
     * Sends a POST like post does, but marks the body as multipart so that files added with file
     * are sent.
     */
    public static Builder upload(String url) {
        return new Builder("POST", url, true);
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final boolean multipart;
        /**
         * Insertion order fixes the order of query pairs and multipart parts, and a repeated key
         * overwrites the earlier value.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();

        Builder(String method, String url, boolean multipart) {
            this.method = method;
            this.url = url;
            this.multipart = multipart;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * Files are written only for an upload builder; post and get requests ignore them.
         */
        public Builder file(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request {
        private static final String BOUNDARY = "----pushsdk-boundary";
        private final Builder builder;

        Request(Builder builder) {
            this.builder = builder;
        }

        public PushResponse<String> execute() {
            HttpURLConnection connection = null;
            try {
                // Encoded up front because the same string serves as either the GET query or the
                // url-encoded POST body; a multipart request does not use it.
                String query = encode(builder.params);
                String target = resolve(builder.url);
                if ("GET".equals(builder.method) && !query.isEmpty()) {
                    // Adds "&" when the URL already has a query, else "?": params a=1 on /x?v=2
                    // give /x?v=2&a=1.
                    target += (target.contains("?") ? "&" : "?") + query;
                }
                connection = (HttpURLConnection) new URL(target).openConnection();
                // Ten-second limits on connecting and on each read. A timeout is an IOException,
                // so it becomes a failure with code 0.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(builder.method);
                // Only POST writes a body; GET sends none.
                if ("POST".equals(builder.method)) {
                    connection.setDoOutput(true);
                    OutputStream out;
                    if (builder.multipart) {
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        out = connection.getOutputStream();
                        writeMultipart(out);
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        out = connection.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                    }
                    out.close();
                }
                int code = connection.getResponseCode();
                // Only 2xx codes count as success. The body is then read from the input stream,
                // and otherwise from the error stream.
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    return PushResponse.success(body);
                }
                // The failure carries the status code, the server's error body and the status
                // line's reason phrase.
                return PushResponse.failed(new PushError(code, body, connection.getResponseMessage()));
            } catch (IOException e) {
                // Connection, timeout and stream errors have no HTTP status, so they are reported
                // with code 0.
                return PushResponse.failed(new PushError(0, e.getMessage(), e.toString()));
            } finally {
                // The finally block disconnects on every path, including both returns and the
                // IOException catch.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Writes every form field first and then every file, each part opened by "--" plus the
         * boundary, and ends with the boundary followed by "--". Field values are written as they
         * are, not URL-encoded, and a null value appears as the text null.
         */
        private void writeMultipart(OutputStream out) throws IOException {
            for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                File file = entry.getValue();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    // Copies the file in 4 KB chunks until read signals end of file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // This CRLF ends the file's data before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }

        /**
         * URL-encodes each key and value in UTF-8 and joins the pairs with "&". A null value
         * becomes empty, so {a=1, b=null} gives a=1&b=.
         */
        private static String encode(Map<String, String> params) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return sb.toString();
        }

        private static String read(InputStream in) throws IOException {
            // getErrorStream can return null, so in that case the body is the empty string.
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // Decodes the whole body as UTF-8, whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
