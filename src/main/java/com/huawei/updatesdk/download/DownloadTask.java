/*
 * Downloads one file over HTTPS on the AsyncTask background thread, writes it into the storage
 * directory, and reports progress and a final status code through a Handler on the thread that
 * built the task. doInBackground registers the task with TaskManager, downloadToFile opens the
 * target file, and downloadData streams the bytes, checks the byte count and digest, and then
 * unregisters the task and disconnects. When downloadData returns false the whole download
 * directory is deleted, and on success the handler installs the file. Cancelling sets a flag and
 * disconnects from another thread, so the blocked read fails and is reported as cancelled rather
 * than failed.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.support.log.ErrorLogger;
import com.huawei.updatesdk.stringpool.FileOps;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written by the thread that cancelDownload starts, and read by the download thread when it
     * chooses status 3 (cancelled) or 5 (failed).
     */
    private boolean cancelled = false;

    /**
     * Kept in a field so that cancelDownload can disconnect it from another thread, which makes a
     * read blocked in downloadData throw.
     */
    private HttpsURLConnection connection;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * task, so messages are handled on that thread. clearHandler nulls this field so that later
     * messages are dropped.
     */
    private Handler handler = new ProgressHandler();
    private DownloadRequest request;
    private String url;

    /**
     * Message codes: 2 progress, 3 cancelled, 4 finished and verified, 5 failed.
     */
    private static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only messages that carry a DownloadRequest are handled, and all others are ignored.
            if (message.obj instanceof DownloadRequest) {
                DownloadRequest downloadRequest = (DownloadRequest) message.obj;
                Intent sIntent = new Intent();
                SafeIntent safeIntent = SafeIntent.wrap(sIntent);
                switch (message.what) {
                    case 2:
                        long fileSize = downloadRequest.getFileSize();
                        sIntent.putExtra(StringDecryptor._se_v1("").intern(), fileSize);
                        long progress = downloadRequest.getProgress();
                        sIntent.putExtra(StringDecryptor._se_v1("").intern(), progress);
                        com.huawei.updatesdk.b.f.EventDispatcher.getInstance().sendProgress(safeIntent);
                        return;
                    case 4:
                        // Installs the file found under the download directory and passes the URL
                        // echoed in the message.
                        ApkInstaller.installApk(AppContextHolder.getInstance().getContext(), new StringBuilder().append(DownloadTask.getDownloadDir()).append(StringDecryptor._se_v1("").intern()).toString(), downloadRequest.getUrl());
                        // the status is reported as well, like for 3 and 5
                    case 3:
                    case 5:
                        Bundle bundle = new Bundle();
                        // The message code itself, 3, 4 or 5, is the status value placed in the
                        // bundle.
                        int status = message.what;
                        bundle.putInt(StringDecryptor._se_v1("").intern(), status);
                        sIntent.putExtras(bundle);
                        com.huawei.updatesdk.b.f.EventDispatcher.getInstance().sendStatus(safeIntent);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Same logic as ConnectionFactory.getDownloadDir: the result is empty when storage is unset or
     * when the directory cannot be created.
     */
    private static String getDownloadDir() {
        String storagePath = AppContextHolder.getInstance().getStoragePath();
        if (TextUtils.isEmpty(storagePath)) {
            return "";
        }
        String dir = new StringBuilder().append(storagePath).append(StringDecryptor._se_v1("").intern()).toString();
        File file = new File(dir);
        if (file.exists() || file.mkdirs()) {
            return dir;
        }
        return "";
    }

    /**
     * After this call sendProgress drops every message, so this task triggers no progress, status
     * or install.
     */
    public void clearHandler() {
        this.handler = null;
    }

    /**
     * url stays null when the request URL is empty. It is only echoed back in messages, and the
     * transfer itself uses getDownloadUrl.
     */
    public DownloadTask(DownloadRequest downloadRequest) {
        this.request = downloadRequest;
        if (!TextUtils.isEmpty(downloadRequest.getUrl())) {
            this.url = downloadRequest.getUrl();
        }
    }

    @Override
    protected void onCancelled() {
        // onCancelled runs on the UI thread, and cancelDownload moves the disconnect and the
        // directory deletion onto a new thread.
        super.onCancelled();
        cancelDownload();
    }

    private void sendProgress(int progress, long fileSize, String requestUrl, int what) {
        // Builds a fresh DownloadRequest as the payload, so the handler sees a snapshot of the
        // count and size at send time.
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setProgress(progress);
        downloadRequest.setFileSize(fileSize);
        downloadRequest.setUrl(requestUrl);
        // Copied to a local so that a concurrent clearHandler cannot null the field between the
        // check and the send.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, downloadRequest));
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Registered before the transfer starts, and every exit path of downloadData removes it
        // again.
        com.huawei.updatesdk.b.g.TaskManager.addTask(this);
        downloadToFile(this.request, getDownloadDir());
        return null;
    }

    private void downloadToFile(DownloadRequest downloadRequest, String dir) {
        String closeErrorMessage = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // A null request or an empty download URL makes this method return without sending any
        // message.
        if (downloadRequest != null && !TextUtils.isEmpty(downloadRequest.getDownloadUrl())) {
            String filePath = new StringBuilder().append(dir).append(StringDecryptor._se_v1("").intern()).toString();
            File file = new File(filePath);
            FileOutputStream fileOutputStream = null;
            try {
                // FileOutputStream creates the file or truncates an existing one, so an earlier
                // partial download is overwritten.
                fileOutputStream = new FileOutputStream(file);
                // A false result covers a bad response, a failed size or hash check, a cancel and
                // any exception. The partial file then goes with its directory.
                if (!downloadData(downloadRequest, fileOutputStream, filePath)) {
                    FileOps.deleteRecursively(new File(getDownloadDir()));
                }
            } catch (FileNotFoundException e) {
                ErrorLogger.error(tag, new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
                // Only a target file that cannot be opened is reported here as failure 5. The
                // generic catch only logs, because downloadData reports its own outcome.
                sendProgress(0, -1, this.url, 5);
            } catch (Exception e) {
                ErrorLogger.error(tag, new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            } finally {
                // The stream may already be closed through the buffered wrapper in downloadData,
                // and closing an already closed FileOutputStream has no effect.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        ErrorLogger.error(tag, closeErrorMessage);
                    }
                }
            }
        }
    }

    /**
     * Each non-null stream is closed on its own, so an error closing the input still lets the
     * output close. Errors are logged, not thrown.
     */
    private void closeStreams(InputStream inputStream, OutputStream outputStream) {
        String tag = StringDecryptor._se_v1("").intern();
        String message = StringDecryptor._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                ErrorLogger.error(tag, new StringBuilder().append(message).append(e.toString()).toString());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                ErrorLogger.error(tag, new StringBuilder().append(message).append(e.toString()).toString());
            }
        }
    }

    /**
     * Returns true only when the response is 200 or 206, the byte count equals the positive
     * expected size from the request, and the request's hash matches the file digest ignoring
     * case. Every exit closes the streams, unregisters the task and disconnects. A success sends
     * 4, and any other outcome sends 3 or 5.
     */
    private boolean downloadData(DownloadRequest downloadRequest, OutputStream outputStream, String filePath) {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        // Stays -1 in the reported status when no 200 or 206 response arrives.
        long fileSize = -1;
        int downloaded = 0;
        boolean success = false;
        boolean responseOk = false;
        try {
            this.connection = ConnectionFactory.getInstance().openConnection(downloadRequest.getDownloadUrl());
            if (this.connection != null) {
                this.connection.connect();
                int responseCode = this.connection.getResponseCode();
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                    responseOk = true;
                    // The expected size comes from the request, not from the response, so a server
                    // that sends a different length fails verification.
                    fileSize = downloadRequest.getFileSize();
                    try {
                        bufferedInputStream = new BufferedInputStream(this.connection.getInputStream(), 8192);
                        bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
                        byte[] buffer = new byte[8192];
                        downloaded = 0;
                        long lastNotifyTime = 0;
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                            downloaded += read;
                            // progress is reported at most once a second
                            if (Math.abs(System.currentTimeMillis() - lastNotifyTime) > 1000) {
                                lastNotifyTime = System.currentTimeMillis();
                                // No progress is sent once the count equals the expected size,
                                // which leaves completion to code 4.
                                if (downloaded != fileSize) {
                                    sendProgress(downloaded, fileSize, this.url, 2);
                                }
                            }
                        }
                    } finally {
                        // Closing here flushes the buffered output before the digest below reads
                        // the file. Nulling the locals stops the outer handlers from closing the
                        // streams again.
                        closeStreams(bufferedInputStream, bufferedOutputStream);
                        bufferedInputStream = null;
                        bufferedOutputStream = null;
                    }
                    // Example: with an expected size of 1048576, reading 1048576 bytes with a hash
                    // that equals the digest gives success. Reading 1048575 bytes, an expected
                    // size of 0 or -1, or an empty hash each fail.
                    if (downloaded == fileSize && fileSize > 0 && !TextUtils.isEmpty(downloadRequest.getFileHash()) && downloadRequest.getFileHash().equalsIgnoreCase(FileOps.fileDigest(filePath, StringDecryptor._se_v1("").intern()))) {
                        success = true;
                    }
                    if (success) {
                        sendProgress(downloaded, fileSize, this.url, 4);
                    }
                }
            }
        } catch (Exception e) {
            String tag = StringDecryptor._se_v1("").intern();
            ErrorLogger.error(tag, new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            if (!success) {
                sendProgress(downloaded, fileSize, this.url, this.cancelled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            com.huawei.updatesdk.b.g.TaskManager.getTasks().remove(this);
            disconnect();
            return false;
        } catch (Throwable th) {
            if (!success) {
                sendProgress(downloaded, fileSize, this.url, this.cancelled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            com.huawei.updatesdk.b.g.TaskManager.getTasks().remove(this);
            disconnect();
            throw th;
        }
        // Reached when the connection was null or the response code was neither 200 nor 206. The
        // reported size is then -1 whatever the request holds.
        if (!responseOk) {
            sendProgress(0, -1, this.url, this.cancelled ? 3 : 5);
            closeStreams(null, null);
            com.huawei.updatesdk.b.g.TaskManager.getTasks().remove(this);
            disconnect();
            return false;
        }
        // A complete response that fails the size or hash check is reported here as cancelled or
        // failed.
        if (!success) {
            sendProgress(downloaded, fileSize, this.url, this.cancelled ? 3 : 5);
        }
        closeStreams(null, null);
        com.huawei.updatesdk.b.g.TaskManager.getTasks().remove(this);
        disconnect();
        return success;
    }

    private void disconnect() {
        HttpsURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Work runs on a new thread so that the caller, such as onCancelled on the UI thread, does not
     * block on the disconnect or the file deletion. The directory is deleted even when no
     * connection exists yet.
     */
    public void cancelDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DownloadTask.this.connection != null) {
                    // The flag is set before the disconnect so that the exception from the aborted
                    // read is reported as 3, not 5.
                    DownloadTask.this.cancelled = true;
                    DownloadTask.this.connection.disconnect();
                }
                FileOps.deleteRecursively(new File(DownloadTask.getDownloadDir()));
            }
        }).start();
    }
}
