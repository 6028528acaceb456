/*
 * Sends a byte body over HTTP or HTTPS and returns the status plus the response text as an
 * HttpResponse, turning each failure into a status code instead of an exception. doPost calls
 * openConnection3 to build and configure the connection, and openConnection3 calls applySsl for
 * HTTPS. doPost then writes the body and reads the status, and readResponse reads the reply.
 * Negative codes mark local failures: -100 for an empty URL, -101 when no connection could be set
 * up, and -102 when an error happened before any status was read.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpRequester {

    public static HttpResponse doPost(String url, byte[] b, Map<String, String> headerMap, String method) {
        String tag = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return new HttpResponse(-100, "");
        }
        // Stays -102 until getResponseCode succeeds. The failure responses below therefore report
        // -102 for errors during setup, connect or write, and the real status for errors after it
        // was read.
        int httpResult = -102;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        BufferedOutputStream output = null;
        try {
            // b.length is sent as the body-length request property, so it must match the bytes
            // written below.
            connection = openConnection3(url, b.length, headerMap, method);
            if (connection == null) {
                return new HttpResponse(-101, "");
            }
            outputStream = connection.getOutputStream();
            output = new BufferedOutputStream(outputStream);
            output.write(b);
            output.flush();
            httpResult = connection.getResponseCode();
            String responseJson = readResponse(connection);
            HttpResponse httpResponse = new HttpResponse(httpResult, responseJson);
            return httpResponse;
        } catch (HttpRequestException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(-101, "");
        } catch (SecurityException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } catch (SSLPeerUnverifiedException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } catch (SSLHandshakeException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } catch (ConnectException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } catch (UnknownHostException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } catch (IOException e) {
            Logger2.info(tag, StringDecryptor._se_v1("").intern());
            return new HttpResponse(httpResult, "");
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(outputStream);
            if (connection != null) {
                IoUtils.closeConnection(connection);
            }
        }
    }

    /**
     * Checked exception for failures while setting up a connection. It is kept apart from
     * IOException so that doPost can map it to -101.
     */
    private static class HttpRequestException extends Exception {

        public HttpRequestException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Builds and configures the connection without connecting it; an empty url logs a warning and
     * returns null.
     */
    public static HttpURLConnection openConnection3(String url, int length, Map<String, String> headMap, String method) throws HttpRequestException, IOException {
        HttpURLConnection connection = null;
        if (!TextUtils.isEmpty(url)) {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            applySsl(connection);
        } else {
            Logger2.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        }
        connection.setRequestMethod(method);
        // Connecting and reading each time out after 15000 ms, that is 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Output must be enabled before doPost calls getOutputStream.
        connection.setDoOutput(true);
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // The length goes into the second fixed request property as a decimal string, so a 42-byte
        // body gives "42".
        String postLenth = String.valueOf(length);
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(), postLenth);
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Caller headers are applied last, so a key equal to a fixed one replaces its value; null
        // or empty keys are skipped.
        if (headMap != null && headMap.size() >= 1) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                String key = entry.getKey();
                if (key != null && !TextUtils.isEmpty(key)) {
                    connection.setRequestProperty(key, entry.getValue());
                }
            }
        }
        return connection;
    }

    /**
     * Changes only HTTPS connections. A null socket factory, or one that is not an
     * SSLSocketFactory, throws HttpRequestException instead of keeping the platform default. A
     * strict hostname verifier from Apache's library is also installed.
     */
    public static void applySsl(HttpURLConnection connection) throws HttpRequestException {
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            SocketFactory socketFactory = TlsSocketFactory.getInstance(AppContext.getContext());
            if (socketFactory == null || !(socketFactory instanceof SSLSocketFactory)) {
                throw new HttpRequestException(StringDecryptor._se_v1("").intern());
            }
            httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory) socketFactory);
            httpsUrlConnection.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    /**
     * Returns the body as read by IoUtils.readStream. HttpURLConnection throws an IOException for
     * error statuses; in that case the method logs the status code and returns an empty string
     * instead of the error body.
     */
    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream in = null;
        try {
            in = connection.getInputStream();
            return IoUtils.readStream(in);
        } catch (IOException e) {
            int statusCode = connection.getResponseCode();
            Logger2.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + statusCode);
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
