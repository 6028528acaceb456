/*
 * Sends one request to a fixed endpoint with an encrypted, Base64-encoded, gzip-compressed body
 * and wraps the status code and text body in an HttpResponse. One process-wide instance is built
 * on first use; building it sets a system property and calls KeyManager.init. request first adds a
 * credential header from KeyManager, preferring a stored token over the encrypted key, and then
 * executeRequest sends it. saveToken stores any token the server returns, so later calls send that
 * token instead of the key. Failures are logged and end in a null result, not an exception.
 */
package com.meizu.cloud.pushsdk.http.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "";
    /**
     * Created lazily by getInstance, so only the Context given on the first call is used.
     */
    private static HttpClient instance;
    private static final Object LOCK = new Object();


    /**
     * KeyManager.init runs here, before any method of this class calls KeyManager.getInstance. A
     * failure setting the property is only printed and does not stop init.
     */
    private HttpClient(Context context) {
        try {
            System.setProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyManager.init(context);
    }

    public static HttpClient getInstance(Context context) {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * When headMap is non-null, the caller's map is changed in place. When it is null, a map of
     * capacity 2 is made. When neither a token nor a key is present, the map is returned without a
     * credential header.
     */
    private Map<String, String> appendCacheData(Map<String, String> headerMap) {
        if (headerMap == null) {
            headerMap = new HashMap<String, String>(2);
        }
        byte[] token = KeyManager.getInstance().getToken();
        if (token != null && token.length > 0) {
            String tokenStr = new String(token);
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern());
            headerMap.put(StringDecryptor._se_v1("").intern(), tokenStr);
        } else {
            byte[] encodeKey = KeyManager.getInstance().getEncryptedKeyBase64();
            if (encodeKey != null && encodeKey.length > 0) {
                String encodeKeyStr = new String(KeyManager.getInstance().getEncryptedKeyBase64());
                DebugLogger.d(TAG, StringDecryptor._se_v1("").intern());
                headerMap.put(StringDecryptor._se_v1("").intern(), encodeKeyStr);
            }
        }
        return headerMap;
    }

    /**
     * 将加密后的参数以 gzip 写入到流
     */
    private void writeGzipBody(HttpURLConnection urlConnection, byte[] content) throws IOException {
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(urlConnection.getOutputStream());
            out.write(content);
            out.flush();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * 从响应头读取 token 并保存
     */
    private void saveToken(URLConnection urlConnection) {
        try {
            String headerField = urlConnection.getHeaderField(StringDecryptor._se_v1("").intern());
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern());
            if (!TextUtils.isEmpty(headerField)) {
                KeyManager.getInstance().setToken(headerField);
            }
        } catch (NullPointerException e) {
            return;
        }
    }


    /**
     * 从流汇总读取内容
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytestreams = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = is.read()) != -1) {
                bytestreams.write(ch);
            }
            return bytestreams.toByteArray();
        } finally {
            try {
                bytestreams.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 请求网络
     */
    private HttpResponse executeRequest(String requestMethod, Map<String, String> headMap, String content) throws Exception {
        HttpResponse httpResponse = null;
        // A null content returns null before any network work. If encrypt returns null, the
        // request is still sent, but with no body.
        if (content == null) {
            return httpResponse;
        }
        byte[] encryptBytes = KeyManager.getInstance().encrypt(content.getBytes());
        String encryptValue = null;
        if (encryptBytes != null) {
            // NO_WRAP keeps the Base64 text on one line, with no line breaks.
            encryptValue = new String(Base64.encode(encryptBytes, Base64.NO_WRAP));
        }
        URL url;
        try {
            url = new URL(StringDecryptor._se_v1("").intern());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return httpResponse;
        }
        HttpURLConnection urlConnection = (HttpURLConnection) (url.openConnection());
        urlConnection.setRequestMethod(requestMethod);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        // Both timeouts are 30 * 1000 = 30000 ms.
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        urlConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        urlConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        urlConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        urlConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Caller headers are set after the fixed ones, so an entry with the same name replaces the
        // fixed value.
        if (headMap != null && headMap.size() > 0) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        InputStream is = null;
        try {
            if (encryptValue != null) {
                writeGzipBody(urlConnection, encryptValue.getBytes());
            }
            // getResponseCode sends the request, so the body must be written before this line.
            int responseCode = urlConnection.getResponseCode();
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + responseCode);
            saveToken(urlConnection);
            logResponseHeader(urlConnection);
            is = urlConnection.getInputStream();
            byte[] body = null;
            if (is != null) {
                body = readStream(is);
                if (body != null) {
                    String bodyText = new String(body);
                    DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + bodyText);
                    // A parse failure is only printed; the raw body text is still returned.
                    try {
                        JSONObject jsonObject = new JSONObject(bodyText);
                        jsonObject.getInt(StringDecryptor._se_v1("").intern());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (body != null) {
                httpResponse = new HttpResponse(responseCode, new String(body));
            } else {
                // Reached only when getInputStream returned null, since readStream never returns
                // null.
                httpResponse = new HttpResponse(responseCode, null);
            }
        } catch (Exception e) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            // Runs after failures too, so the connection is released on every path that reaches
            // the try.
            urlConnection.disconnect();
        }
        return httpResponse;
    }

    private void logResponseHeader(URLConnection urlConnection) {
        try {
            String headerField = urlConnection.getHeaderField(StringDecryptor._se_v1("").intern());
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + headerField);
        } catch (NullPointerException e) {
            return;
        }
    }

    /**
     * Never throws. It returns null when content is null, the URL is malformed, opening the
     * connection fails, or sending or reading fails.
     */
    public HttpResponse request(String requestMethod, Map<String, String> headMap, String content) {
        Map<String, String> map = appendCacheData(headMap);
        HttpResponse httpResponse = null;
        try {
            httpResponse = executeRequest(requestMethod, map, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }
}
