/*
 * Wraps another DownloadClient so that downloads start on a background thread and every listener
 * callback reaches the caller on the main thread. start queues the delegate's start on one shared
 * worker and hands the delegate a wrapped listener. Each callback of that wrapper posts the
 * original call to the main looper. cancel goes straight to the delegate on the caller's thread,
 * without waiting for queued starts.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainThreadDownloadClient implements DownloadClient {
    public final DownloadClient delegate;

    /**
     * Static and single-threaded, so start requests from every instance run one after another in
     * submission order and never overlap.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public MainThreadDownloadClient(DownloadClient downloader) {
        Checker.checkNonNull(downloader, StringDecryptor._se_v1("").intern());
        delegate = downloader;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void start(DownloadListener l, DownloadResult r) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.start(toMainThread(l), r);
            }
        });
    }

    // Wraps the listener so that its callbacks run on the main thread
    public static DownloadListener toMainThread(final DownloadListener l) {
        return new DownloadListener() {
            @Override
            public void onDownloadStatus(final int retCode, final int start, final int current, final File file) {
                // Each callback posts to the main looper, and posts run in the order they arrive,
                // so status updates reach the listener before an onComplete that is posted after
                // them.
                new Handler(Looper.getMainLooper())
                    .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                l.onDownloadStatus(retCode, start, current, file);
                            }
                        });
            }

            @Override
            public void onComplete(final int retCode, final DownloadResult r) {
                new Handler(Looper.getMainLooper())
                    .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                l.onComplete(retCode, r);
                            }
                        });
            }
        };
    }
}
