/*
 * Downloads a URL over HTTPS into an output stream, whole or as a byte range, and can be canceled
 * mid-copy. download calls prepareConnection, which opens the connection, installs a socket
 * factory built from the context, sets 30-second timeouts and marks the state prepared; a
 * non-HTTPS URL leaves no connection and download returns -1. Otherwise it sends the request,
 * copies the body only on the expected status and returns that status. cancel sets a volatile flag
 * that copyStream checks after each chunk; close resets the state and disconnects.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloader implements Downloader {
   /**
    * Set by prepareConnection and left open after download so close() can disconnect it; state is
    * volatile so a cancel() from another thread is seen by the copy loop.
    */
   public HttpsURLConnection connection;
   // -1: closed, 0: connection prepared, 1: canceled
   public volatile int state = -1;

   /**
    * Returns -1 when no connection was prepared, otherwise the HTTP status; the input stream is
    * closed in finally, but the connection stays open until close().
    */
   @Override
   public int download(String url, OutputStream outputStream, int start, int end, Context context) throws IOException, CancelException {
      InputStream inputStream = null;

      int responseCode;
      try {
         this.prepareConnection(url, context);
         if(this.connection == null) {
            HMSLog.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            int failed = -1;
            return failed;
         }

         this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
         // The range property is sent only for start greater than zero, built from start and end,
         // for example 1024 and 4095.
         if(start > 0) {
            this.connection.addRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + start + StringDecryptor._se_v1("").intern() + end);
         }

         // && binds tighter than ||, so with start 0 a 206 response copies nothing, yet its code
         // is still returned.
         responseCode = this.connection.getResponseCode();
         // A ranged request expects 206, a full request expects 200
         if(start > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL || start <= 0 && responseCode == HttpURLConnection.HTTP_OK) {
            inputStream = this.connection.getInputStream();
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, 4096);
            this.copyStream(bufferedStream, outputStream);
            outputStream.flush();
         }
      } finally {
         IOUtils.closeQuietly(inputStream);
      }

      return responseCode;
   }

   @Override
   public void cancel() {
      // Only sets the flag; the copy stops at the next chunk boundary, after the current write.
      this.state = 1;
   }

   // Copies until the end of the input; aborts once cancel() has been called
   public final void copyStream(InputStream input, OutputStream output) throws IOException, CancelException {
      byte[] buffer = new byte[4096];

      int read;
      // Cancellation is checked after each write, so a chunk already read is written before
      // CancelException; reaching end of input first returns normally even if canceled.
      do {
         read = input.read(buffer);
         if(-1 == read) {
            return;
         }

         output.write(buffer, 0, read);
      } while(this.state != 1);

      throw new CancelException(StringDecryptor._se_v1("").intern());
   }

   public final void prepareConnection(String url, Context context) throws IOException {
      String tag = StringDecryptor._se_v1("").intern();
      // State 0 means an earlier connection was prepared and not closed; this is only logged and
      // the field is replaced.
      if(this.state == 0) {
         HMSLog.e(tag, StringDecryptor._se_v1("").intern());
      }

      URL target = new URL(url);
      URLConnection urlConnection = target.openConnection();
      if(urlConnection == null) {
         HMSLog.i(tag, StringDecryptor._se_v1("").intern());
      } else if(urlConnection instanceof HttpsURLConnection) {
         this.connection = (HttpsURLConnection)urlConnection;

         try {
            SecureSSLSocketFactory factory = SecureSSLSocketFactory.getInstance(context);
            if(factory != null) {
               this.connection.setSSLSocketFactory(factory);
            }

            this.connection.setSSLSocketFactory(factory);
         } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            throw new IOException(StringDecryptor._se_v1("").intern());
         }

         this.connection.setConnectTimeout(30000);
         this.connection.setReadTimeout(30000);
         this.connection.setDoInput(true);
         this.connection.setDoOutput(true);
         this.connection.setUseCaches(false);
         this.connection.setInstanceFollowRedirects(true);
         // Set only after full setup; it also clears a cancel flag of 1, so a canceled downloader
         // can run again after a new prepare.
         this.state = 0;
      } else {
         HMSLog.i(tag, StringDecryptor._se_v1("").intern());
         this.connection = null;
      }

   }

   @Override
   public void close() {
      // The state is reset first; disconnect runs only when a connection exists.
      this.state = -1;
      if(null != this.connection) {
         this.connection.disconnect();
      }

   }

   public HttpDownloader() {

   }

}
