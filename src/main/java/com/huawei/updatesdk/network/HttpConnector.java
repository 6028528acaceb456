/*
 * Sends a gzip-compressed body over HTTPS and collects the status code and response text into a
 * Response2. send opens the connection through openSecureConnection and stores it in the
 * connection field. It then writes the body compressed by gzipCompress and reads the success or
 * error stream with a buffer borrowed from BufferPool. The stored connection lets disconnect end a
 * request from outside send, and send itself disconnects in its finally block.
 */
package com.huawei.updatesdk.network;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.stringpool.ByteAccumulator;
import com.huawei.updatesdk.stringpool.FileOps;
import com.huawei.updatesdk.support.log.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnector {
    /**
     * Holds the connection from the latest send, and stays set after send returns.
     */
    private HttpURLConnection connection = null;

    public static class Response2 {
        private int code;
        private String content;

        public int getCode() {
            return this.code;
        }

        public String getContent() {
            return this.content;
        }
    }

    /**
     * Because of the cast, a non-HTTPS URL fails with ClassCastException. The secure socket
     * factory and the strict hostname verifier apply to this connection only.
     */
    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    private byte[] gzipCompress(byte[] data) {
        String message = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // GZIPOutputStream uses data.length as its buffer size, so an empty array makes the
            // constructor throw IllegalArgumentException, which this method does not catch.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            ErrorLogger.logError(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, and toByteArray
                    // runs only afterwards, so the returned bytes form a complete stream. After a
                    // logged IOException, whatever was written so far is returned.
                    dataOutputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logError(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public Response2 send(String url, String body, String charset, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response2 response = new Response2();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.connection = openSecureConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Connecting may take up to 5 seconds and each read up to 10 seconds before the call
            // fails with an IOException.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecryptor.decrypt("").intern());
            this.connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            this.connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            this.connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            this.connection.setRequestProperty(StringDecryptor.decrypt("").intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded in the caller's charset before compression, and an unknown
            // charset name throws UnsupportedEncodingException out of send.
            dataOutputStream.write(gzipCompress(body.getBytes(charset)));
            dataOutputStream.flush();
            int responseCode = this.connection.getResponseCode();
            response.code = responseCode;
            // Any status other than 200 reads the error stream, so the caller must check the code
            // to tell a result from an error body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            ByteAccumulator byteAccumulator = new ByteAccumulator();
            byte[] buffer = BufferPool.getInstance().acquire();
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    byteAccumulator.append(buffer, read);
                } else {
                    // The buffer goes back to the pool only when the stream ends normally; if a
                    // read throws, the buffer is not returned.
                    BufferPool.getInstance().release(buffer);
                    response.content = byteAccumulator.asString();
                    return response;
                }
            }
        } finally {
            // Runs on success and on any exception, disconnecting the connection before both
            // streams are closed quietly.
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            FileOps.closeQuietly(dataOutputStream);
            FileOps.closeQuietly(bufferedInputStream);
        }
    }

    public void disconnect() {
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
