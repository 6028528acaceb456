/*
 * Downloads an update package into a local file, resuming from a saved UpdateRecord when its url,
 * size and hash match the new request. start checks the request, external storage, the target
 * directory and free space, then hands off to download. download opens a stream over the file,
 * runs the HTTP downloader, and verifies the hash. Progress and results go to the listener as
 * numeric status codes.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The {@link DownloadClient} implementation for downloading update
 */
public class UpdateDownloader implements DownloadClient {

    /**
     * Performs the HTTP transfer. cancel stops a running download by calling its cancel.
     */
    public final Downloader downloader = new HttpDownloader();

    /**
     * Loaded per apk in download, saved again on each progress report, and closed in download's
     * finally block.
     */
    public final UpdateRecord cache = new UpdateRecord();

    public final Context context;

    public DownloadListener listener;

    /**
     * Set by start and passed with every notification, so it is null for failures reported before
     * the path is resolved.
     */
    public File tempFile;

    public UpdateDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Wraps the preallocated stream so that each write updates a running byte count, saves it to
     * the cache and reports progress.
     */
    public final PreallocatedFileOutputStream createFileStream(final File file, final int length,
                                                                final String hash) throws IOException {
        return new PreallocatedFileOutputStream(file, length) {

            // Starts from the saved count, so a resumed download reports totals that include the
            // bytes already on disk.
            public int written = cache.getAttempts();

            public long lastReport = 0L;

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                super.write(buffer, offset, count);
                written += count;
                // Once the count passes 209,715,200 bytes, writes still go to the file but nothing
                // is saved or reported.
                if (written > 200 * 1024 * 1024) {
                    return;
                }

                long now = System.currentTimeMillis();
                // Throttles saves and reports to at most one per second. The abs also fires if the
                // clock moves backward.
                if (Math.abs(now - lastReport) > 1000L) {
                    lastReport = now;
                    reportProgress(written);
                }
                // Forces a report of the final byte. It can repeat the report just made if the
                // one-second check also fired on this write.
                if (written == length) {
                    reportProgress(written);
                }
            }

            public final void reportProgress(int written) {
                // Saves the count before notifying, so the record is already on disk when the
                // listener runs.
                cache.setAttemptsAndSave(UpdateDownloader.this.getContext(), written, hash);
                UpdateDownloader.this.notifyListener(2100, written, length);
            }
        };
    }

    @Override
    public void cancel() {
        // Clears the listener before stopping the transfer, so no later callbacks reach it.
        HMSLog.i(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
        setListener(null);
        downloader.cancel();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Synchronized with setListener, so a cancel from another thread cannot swap the listener
     * during a callback.
     */
    public final synchronized void notifyListener(int status, int len, int total) {
        if (listener != null) {
            listener.onDownloadStatus(status, len, total, tempFile);
        }
    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(DownloadListener listener, DownloadResult result) {
        Checker.checkNonNull(listener, H44104b5d._se_v1("").intern());
        final String tag = H44104b5d._se_v1("").intern();
        HMSLog.i(tag, H44104b5d._se_v1("").intern());
        setListener(listener);
        if (result == null || !result.isValid()) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        final String state = Environment.getExternalStorageState();
        if (!H44104b5d._se_v1("").intern().equals(state)) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        String apkName = result.apkName;
        if (TextUtils.isEmpty(apkName)) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        this.tempFile = UpdateProvider.getLocalFile(this.context,
                apkName + H44104b5d._se_v1("").intern());
        if (tempFile == null) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }

        final File dir = tempFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory is what accepts
        // an existing directory.
        if (dir == null || !(dir.mkdirs() || dir.isDirectory())) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        final long usableSpace = dir.getUsableSpace();
        // Requires three times the package size free. For example, a 10 MB package needs 30 MB of
        // usable space.
        if (usableSpace < result.size * 3) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
            notifyListener(2203, 0, 0);
            return;
        }
        try {
            download(result);
        } catch (CancelException e) {
            HMSLog.w(tag, H44104b5d._se_v1("").intern());
            notifyListener(2101, 0, 0);
        }
    }

    public void download(DownloadResult task) throws CancelException {
        final String tag = H44104b5d._se_v1("").intern();
        HMSLog.i(tag, H44104b5d._se_v1("").intern());
        PreallocatedFileOutputStream fos = null;
        try {
            String apkName = task.apkName;
            if (TextUtils.isEmpty(apkName)) {
                HMSLog.e(tag, H44104b5d._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }
            cache.load(getContext(), apkName);
            if (cache.matches(task.url, task.size, task.hash)) {
                // The saved count equals the saved total, so the file is complete. It is only
                // checked, and rewritten from the start if the hash fails.
                if (cache.getAttempts() == cache.getVersionCode()) {
                    if (FileUtil.verifyHash(task.hash, tempFile)) {
                        notifyListener(2000, 0, 0);
                        return;
                    }
                    // Complete file failed the hash check
                    cache.setFields(task.url, task.size, task.hash);
                    fos = createFileStream(tempFile, task.size, apkName);
                } else {
                    fos = createFileStream(tempFile, task.size, apkName);
                    // Resumes by positioning the stream at the saved offset, which is also the
                    // count the wrapper starts from.
                    fos.seek(cache.getAttempts());
                }
            } else {
                // No matching record exists, so the download starts from scratch with fresh
                // fields.
                cache.setFields(task.url, task.size, task.hash);
                fos = createFileStream(tempFile, task.size, apkName);
            }

            // Passes the saved offset and total so the downloader can request only the remaining
            // range.
            int status = downloader.download(task.url, fos, cache.getAttempts(),
                    cache.getVersionCode(), context);
            // Accepts 200 for a full response and 206 for a partial one. Any other status fails
            // the download.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                HMSLog.e(tag, H44104b5d._se_v1("").intern() + status);
                notifyListener(2201, 0, 0);
                return;
            }
            if (FileUtil.verifyHash(task.hash, tempFile)) {
                notifyListener(2000, 0, 0);
            } else {
                notifyListener(2202, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(tag, H44104b5d._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            // Runs on every path, including the early returns. closeQuietly also handles fos still
            // being null.
            cache.close();
            IOUtils.closeQuietly(fos);
        }
    }
}
