/*
 * Sends HTTP requests through HttpURLConnection and returns response bodies as bytes. Small
 * helpers are chained: buildQuery turns a parameter map into an encoded string, which goes into
 * the URL or the request body; openConnection sets the method, timeouts and headers; readResponse
 * reads the normal stream, or the error stream when the server sent one. Form posts write the
 * encoded query as the body through sendRaw, while the multipart path streams boundary-delimited
 * field and file parts straight to the connection. Checked exceptions are rethrown unchecked
 * through sneakyThrow. The only state changed is the FileBlob objects, whose fileName and mimeType
 * are filled in during multipart uploads.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtil {

    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    private static final String EMPTY_C = "";
    private static final String METHOD_GET = "GET";
    private static final String EMPTY_E = "";
    /**
     * Default connect and read timeout set by openConnection, 30 seconds; each request path shown
     * then replaces both with its caller's values.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Decodes the whole stream as text in the given charset, 256 chars per read, until read
     * reports end of stream. The stream is closed in finally, even when decoding fails or the
     * charset name is unsupported.
     */
    private static String readStream(InputStream inputStream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            while (true) {
                int len = reader.read(buffer);
                if (len <= 0) {
                    break;
                }
                writer.write(buffer, 0, len);
            }
            return writer.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Splits the header value on a decoded delimiter and looks for the first trimmed segment that
     * starts with a decoded marker. That segment is split once, with a limit of 2, so the value
     * keeps any later delimiters and is returned trimmed.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] parts = contentType.split(StringDecoder._se_v1("").intern());
            for (String part : parts) {
                String trimmed = part.trim();
                if (trimmed.startsWith(StringDecoder._se_v1("").intern())) {
                    String[] kv = trimmed.split(StringDecoder._se_v1("").intern(), 2);
                    if (kv.length == 2 && !TextUtils.isEmpty(kv[1])) {
                        return kv[1].trim();
                    }
                    // Only the first matching segment is tried; if its value is missing or empty,
                    // the search stops and the decoded default is returned, as it is for a null or
                    // empty header.
                    break;
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null rather than an empty string for a null or empty map, and callers test for null
     * to decide whether to append anything. Entries with an empty key or value are skipped, so a
     * map holding only such entries yields an empty string.
     */
    private static String buildQuery(Map<String, String> params, String contentType) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = StringDecoder._se_v1("").intern();
            }
            StringBuilder sb = new StringBuilder();
            // Becomes true once a pair has been written, so the decoded joiner goes between pairs
            // and never before the first one. For entries a to 1, b to empty and c to 3, the
            // output is a, pair text, 1, joiner, c, pair text, 3.
            boolean first = false;
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (first) {
                    sb.append(StringDecoder._se_v1("").intern());
                } else {
                    first = true;
                }
                // Only the value is URL-encoded, using contentType as the charset name; the key is
                // appended as given.
                sb.append(key)
                        .append(StringDecoder._se_v1("").intern())
                        .append(URLEncoder.encode(value, contentType));
            }
            return sb.toString();
        } catch (Throwable t) {
            // Failures such as an unsupported charset from URLEncoder propagate unchanged but
            // undeclared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Configures the connection without connecting it; the connection opens when the caller first
     * asks for a stream. Input and output are both enabled whatever the method.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            conn.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    contentType);
            // url.getPort() returns -1 when the URL has no explicit port, and that number then
            // ends this header value.
            String hostPort = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), hostPort);
            return conn;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses baseUrl first, so a malformed base fails even when there is no query. With a query,
     * the code adds a decoded separator unless baseUrl already ends with it, then the query, and
     * parses the result again.
     */
    private static URL buildUrl(String baseUrl, String query) {
        try {
            URL url = new URL(baseUrl);
            if (TextUtils.isEmpty(query)) {
                return url;
            }
            // The existing query text is used only to choose which decoded separator to add.
            String separator = url.getQuery();
            String sep;
            StringBuilder sb;
            if (TextUtils.isEmpty(separator)) {
                sep = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(sep)) {
                    sb = new StringBuilder();
                    sb = sb.append(baseUrl).append(sep);
                } else {
                    sb = new StringBuilder();
                    sb = sb.append(baseUrl);
                }
                baseUrl = sb.append(query).toString();
            } else {
                sep = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(sep)) {
                    sb = new StringBuilder();
                    sb = sb.append(baseUrl).append(sep);
                } else {
                    sb = new StringBuilder();
                    sb = sb.append(baseUrl);
                }
                baseUrl = sb.append(query).toString();
            }
            return new URL(baseUrl);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A null or empty map leaves the base URL unchanged, because buildQuery then returns null.
     */
    private static URL buildUrlWithQuery(String baseUrl, Map<String, String> params, String contentType) {
        return buildUrl(baseUrl, buildQuery(params, contentType));
    }

    /**
     * Reads to end of stream into a buffer that starts at 1 KB and grows. Any exception is
     * swallowed and yields null, not a partial body, so callers must handle null. The stream is
     * closed in every case, and errors from close are ignored.
     */
    private static byte[] readBytes(InputStream inputStream) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            while (true) {
                int n = bis.read(buf);
                if (n == -1) {
                    break;
                }
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (Exception ex) {
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Joins a decoded prefix, the boundary, a decoded suffix and paramName, then encodes the text
     * in charset.
     */
    private static byte[] buildBodyBytes(String boundary, String paramName, String charset)
            throws UnsupportedEncodingException {
        String prefix = StringDecoder._se_v1("").intern();
        String suffix = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(boundary).append(suffix).append(paramName);
        return sb.toString().getBytes(charset);
    }

    /**
     * Opens the connection with a decoded method, writes the body in one call and reads the
     * response. Output close and disconnect run in finally, so the connection is released on
     * failure too.
     */
    private static byte[] sendRaw(String urlStr, String contentType, byte[] body, int connectMs, int readMs) {
        try {
            HttpURLConnection conn = null;
            OutputStream outStream = null;
            try {
                URL url = new URL(urlStr);
                conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
                // These timeouts replace the 30-second defaults and must be set before
                // getOutputStream, which starts the connection.
                conn.setConnectTimeout(connectMs);
                conn.setReadTimeout(readMs);
                outStream = conn.getOutputStream();
                outStream.write(body);
                // The response is read while the output stream is still open; finally closes it
                // afterwards.
                byte[] response = readResponse(conn);
                return response;
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static byte[] postForm(String urlStr, Map<String, String> params, int connectMs, int readMs)
            throws UnsupportedEncodingException {
        // Same as postFormWithCharset, using a decoded default charset.
        return postFormWithCharset(urlStr, params, StringDecoder._se_v1("").intern(), connectMs, readMs);
    }

    /**
     * Puts the query into the URL, so no body is written. The connection is disconnected even when
     * reading throws; the catch only rethrows.
     */
    private static byte[] fetch(String urlStr, Map<String, String> params, int connectMs, int readMs, String charset) {
        HttpURLConnection conn = createConnection(urlStr, params, connectMs, readMs, charset);
        try {
            byte[] response = readResponse(conn);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] postFormWithCharset(String urlStr, Map<String, String> params, String charset,
                                              int connectMs, int readMs) throws UnsupportedEncodingException {
        // String.valueOf turns a null charset into the text null, so the header is a decoded
        // prefix followed by the charset name.
        String contentType = String.valueOf(charset);
        contentType = StringDecoder._se_v1("").intern().concat(contentType);
        String query = buildQuery(params, charset);
        byte[] body = new byte[0];
        // With no usable parameters, buildQuery returns null and an empty body is still posted.
        if (query != null) {
            body = query.getBytes(charset);
        }
        return sendRaw(urlStr, contentType, body, connectMs, readMs);
    }

    private static byte[] postMultipart(String urlStr, Map<String, String> params, Map<String, FileBlob> files,
                                        int connectMs, int readMs) throws IOException {
        // Without files this falls back to an ordinary form post; otherwise it uses the multipart
        // writer. Both use a decoded default charset.
        if (files == null || files.isEmpty()) {
            return postFormWithCharset(urlStr, params, StringDecoder._se_v1("").intern(), connectMs, readMs);
        }
        return postMultipartWithCharset(urlStr, params, files, StringDecoder._se_v1("").intern(), connectMs, readMs);
    }

    /**
     * Streams a multipart body. Boundary bytes go before every part, text fields first, then each
     * file's header and raw bytes, then a closing footer, and finally the response is read. Unlike
     * buildQuery, this method needs a non-null params, because params.entrySet() is called
     * directly.
     */
    private static byte[] postMultipartWithCharset(String urlStr, Map<String, String> params,
                                                   Map<String, FileBlob> files, String charset,
                                                   int connectMs, int readMs) throws IOException {
        String boundaryPrefix = StringDecoder._se_v1("").intern();
        // The boundary ends with the current time in milliseconds, so two uploads started in the
        // same millisecond share a boundary.
        String boundary = EMPTY_E + System.currentTimeMillis();
        HttpURLConnection conn = null;
        OutputStream outStream = null;
        try {
            URL url = new URL(urlStr);
            StringBuilder contentType = new StringBuilder(StringDecoder._se_v1("").intern());
            contentType.append(charset)
                    .append(StringDecoder._se_v1("").intern())
                    .append(boundary);
            conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType.toString());
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            outStream = conn.getOutputStream();

            // Built once and written before every field and file part; the footer reuses
            // boundaryPrefix and boundary with a different decoded ending.
            byte[] boundaryBytes = new StringBuilder(boundaryPrefix)
                    .append(boundary)
                    .append(StringDecoder._se_v1("").intern())
                    .toString()
                    .getBytes(charset);

            // The part prefix is fetched on every check, the last one is reused for the file parts
            Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();
            String partPrefix;
            // The loop exits only through the break, which keeps partPrefix assigned for the file
            // parts even when params is empty.
            while (true) {
                boolean hasNext = paramIterator.hasNext();
                partPrefix = StringDecoder._se_v1("").intern();
                if (!hasNext) {
                    break;
                }
                Map.Entry<String, String> entry = paramIterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Field values are written as given, without URL encoding; StringBuilder writes a
                // null key or value as the text null.
                StringBuilder part = new StringBuilder()
                        .append(partPrefix)
                        .append(key)
                        .append(StringDecoder._se_v1("").intern())
                        .append(value);
                byte[] partBytes = part.toString().getBytes(charset);
                outStream.write(boundaryBytes);
                outStream.write(partBytes);
            }

            Set<Map.Entry<String, FileBlob>> fileSet = files.entrySet();
            for (Map.Entry<String, FileBlob> entry : fileSet) {
                FileBlob fileBlob = entry.getValue();
                entry.getKey();
                // A missing fileName is taken from the file only when the file exists. The blob is
                // changed in place, so the name stays set for later uploads of the same blob.
                if (fileBlob.fileName == null && (fileBlob.file != null && fileBlob.file.exists())) {
                    fileBlob.fileName = fileBlob.file.getName();
                }
                String fileName = fileBlob.fileName;
                // Detection runs only when the blob has no mimeType, and the result is stored back
                // on the blob, so later uploads skip it.
                if (fileBlob.mimeType == null) {
                    byte[] fileBytes = fileBlob.readBytes();
                    String bmp = StringDecoder._se_v1("").intern();
                    String png = StringDecoder._se_v1("").intern();
                    String gif = StringDecoder._se_v1("").intern();
                    String jpeg = StringDecoder._se_v1("").intern();
                    // Detect the image format from its leading magic bytes
                    String type = null;
                    // Files shorter than 10 bytes, or that read as null, skip detection and get
                    // the default type. Checks run in order and the first match wins: bytes 0 to
                    // 2, then 1 to 3, then 6 to 9, then 0 and 1.
                    if (fileBytes != null && fileBytes.length >= 10) {
                        if (fileBytes[0] == 71 && fileBytes[1] == 73 && fileBytes[2] == 70) {
                            type = gif;
                        } else if (fileBytes[1] == 80 && fileBytes[2] == 78 && fileBytes[3] == 71) {
                            type = png;
                        } else if (fileBytes[6] == 74 && fileBytes[7] == 70 && fileBytes[8] == 73 && fileBytes[9] == 70) {
                            type = jpeg;
                        } else if (fileBytes[0] == 66 && fileBytes[1] == 77) {
                            type = bmp;
                        }
                    }
                    String mimeType;
                    // A null type, meaning no signature matched, reaches the final branch and gets
                    // the decoded fallback type.
                    if (jpeg.equals(type)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (gif.equals(type)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (png.equals(type)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (bmp.equals(type)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else {
                        mimeType = StringDecoder._se_v1("").intern();
                    }
                    fileBlob.mimeType = mimeType;
                }
                String mimeType = fileBlob.mimeType;
                // An empty or missing file name is replaced by a decoded default, so the part
                // header always carries a name.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecoder._se_v1("").intern();
                }
                StringBuilder filePart = new StringBuilder()
                        .append(partPrefix)
                        .append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern())
                        .append(fileName)
                        .append(StringDecoder._se_v1("").intern())
                        .append(mimeType)
                        .append(StringDecoder._se_v1("").intern());
                byte[] filePartBytes = filePart.toString().getBytes(charset);
                outStream.write(boundaryBytes);
                outStream.write(filePartBytes);
                // readBytes runs again here after any call made for detection; a null result
                // leaves the part with a header and no content.
                byte[] fileBytes = fileBlob.readBytes();
                if (fileBytes != null) {
                    outStream.write(fileBytes);
                }
            }

            // Closes the body with boundaryPrefix, the boundary and a decoded ending that differs
            // from the one in boundaryBytes.
            StringBuilder footer = new StringBuilder()
                    .append(boundaryPrefix)
                    .append(boundary)
                    .append(StringDecoder._se_v1("").intern());
            outStream.write(footer.toString().getBytes(charset));
            // The response is read before finally closes the output and disconnects.
            byte[] response = readResponse(conn);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            if (outStream != null) {
                outStream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The one public method: posts body with a decoded content type and 10-second connect and read
     * timeouts. It returns the response bytes, or null if reading the success stream fails.
     */
    public static byte[] postBytes(String urlStr, byte[] body) {
        return sendRaw(urlStr,
                StringDecoder._se_v1("").intern(),
                body, 10000, 10000);
    }

    /**
     * Picks the stream by whether getErrorStream is non-null, which HttpURLConnection reports
     * after an error status that came with a body. An error body is decoded in the header's
     * charset and then re-encoded with the platform default, so its bytes may differ from what was
     * sent.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            if (conn.getErrorStream() == null) {
                InputStream inputStream = conn.getInputStream();
                return readBytes(inputStream);
            }
            String errorBody = readErrorBody(conn);
            return errorBody.getBytes();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * When the error body is empty, throws an IOException whose message is the status code, a
     * decoded joiner and the reason phrase, so callers get an exception rather than empty bytes.
     */
    private static String readErrorBody(HttpURLConnection conn) throws IOException {
        String contentType = conn.getContentType();
        String charset = parseCharset(contentType);
        InputStream errorStream = conn.getErrorStream();
        String result = readStream(errorStream, charset);
        if (TextUtils.isEmpty(result)) {
            String code = conn.getResponseCode() + StringDecoder._se_v1("").intern();
            String msg = code + conn.getResponseMessage();
            throw new IOException(msg);
        }
        return result;
    }

    /**
     * contentType serves two purposes: it is the charset for encoding query values, and after a
     * decoded prefix it is the Content-Type header. The query goes into the URL, and the
     * connection is opened with a decoded method.
     */
    private static HttpURLConnection createConnection(String baseUrl, Map<String, String> params,
                                                      int connectMs, int readMs, String contentType) {
        String contentTypeHeader = String.valueOf(contentType);
        contentTypeHeader = StringDecoder._se_v1("").intern().concat(contentTypeHeader);
        String query = buildQuery(params, contentType);
        URL url = buildUrl(baseUrl, query);
        HttpURLConnection conn = openConnection(url, StringDecoder._se_v1("").intern(), contentTypeHeader);
        conn.setConnectTimeout(connectMs);
        conn.setReadTimeout(readMs);
        return conn;
    }

    /**
     * An empty paramName is replaced by a decoded default. The text is built from three decoded
     * pieces, the name, another decoded piece, the boundary and a decoded ending, then encoded in
     * charset.
     */
    private static byte[] buildHeaderBytes(String paramName, String boundary, String charset)
            throws UnsupportedEncodingException {
        String dash = StringDecoder._se_v1("").intern();
        String dash2 = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        sb.append(dash).append(dash2).append(StringDecoder._se_v1("").intern())
                .append(TextUtils.isEmpty(paramName) ? StringDecoder._se_v1("").intern() : paramName)
                .append(StringDecoder._se_v1("").intern())
                .append(boundary).append(StringDecoder._se_v1("").intern());
        return sb.toString().getBytes(charset);
    }

    private static byte[] get(String urlStr, Map<String, String> params, int connectMs, int readMs) {
        // Delegates to fetch with a decoded default charset.
        return fetch(urlStr, params, connectMs, readMs, StringDecoder._se_v1("").intern());
    }

    /**
     * Does the same as fetch, written out inline, with a decoded default charset.
     */
    private static byte[] fetchBytes(String urlStr, Map<String, String> params, int connectMs, int readMs) {
        HttpURLConnection conn = createConnection(urlStr, params, connectMs, readMs, StringDecoder._se_v1("").intern());
        try {
            byte[] response = readResponse(conn);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure removes the cast, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t); the method
        // never returns.
        throw (T) thrown;
    }
}
