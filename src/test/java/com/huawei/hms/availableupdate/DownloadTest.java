/*
 * Tests the update download path under Robolectric: the checks UpdateDownloader.start makes before
 * it reports a status to a DownloadListener, MainThreadDownloadClient moving those reports onto
 * the main looper, HttpDownloader's HTTPS handling, copy loop and cancellation, and UpdateRecord
 * deciding whether a stored unfinished download matches a new request. Recorder keeps each status
 * together with the thread that reported it, so tests can assert both the codes and where they
 * arrived. The HTTPS test points the JVM trust store at test certificates and clears those system
 * properties in finally, so other tests see the defaults.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.availableupdate.stub.DownloadHost;
import com.huawei.hms.test.TestCerts;
import com.huawei.hms.update.provider.UpdateProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * One fixed digest string used for every request and record below; the record tests only
     * compare it for equality.
     */
    private static final String HASH = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what the downloader reports, with the thread it reports on. */
    static class Recorder implements DownloadListener {
        /**
         * Statuses and threads are appended in pairs, so the same index in both lists describes
         * one report.
         */
        final List<Integer> statuses = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onDownloadStatus(int status, int done, int total, File file) {
            statuses.add(status);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onComplete(int status, DownloadResult result) {
        }
    }

    /**
     * Builds a request for a 4-byte file with the shared digest; only the URL differs between
     * callers.
     */
    private DownloadResult apk(String url) {
        return new DownloadResult(url, 4, HASH, "example");
    }

    // The external-storage state is compared with a hidden literal: every download stops at 2204.
    @Test
    public void startStopsOnTheStorageCheck() {
        Recorder recorder = new Recorder();
        new UpdateDownloader(context).start(recorder, apk("https://127.0.0.1/app.apk"));
        assertEquals(List.of(2204), recorder.statuses);
        recorder.statuses.clear();
        // An empty URL is refused with 2201, a check made before the storage check that stops the
        // first call at 2204.
        new UpdateDownloader(context).start(recorder, new DownloadResult("", 4, HASH, "example"));
        assertEquals(List.of(2201), recorder.statuses);
    }

    @Test
    public void mainThreadClientReportsOnTheMainLooper() throws Exception {
        Recorder recorder = new Recorder();
        new MainThreadDownloadClient(new UpdateDownloader(context)).start(recorder, apk("https://127.0.0.1/app.apk"));
        MainThreadDownloadClient.executor.execute(() -> { });
        long until = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, idling the main looper on each pass so that a report
        // posted to it gets delivered.
        while (recorder.statuses.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(2204), recorder.statuses);
        // The first report arrived on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), recorder.threads.get(0));
    }

    // The request method is a hidden literal: the connection is prepared over the TLS factory but never sent.
    @Test
    public void httpsRequestIsRefusedBeforeReachingTheServer() throws Exception {
        File dir = TestCerts.dir();
        // Points the JVM's default trust store at the test store, so the certificate served by the
        // local TLS host can be accepted.
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TestCerts.PASSWORD);
        DownloadHost host = new DownloadHost().serve("/app.apk", "test".getBytes());
        // start returns the port the host listens on, which both URLs below use.
        int port = host.start(TestCerts.serverTls());
        try {
            String url = "https://127.0.0.1:" + port + "/app.apk";
            HttpDownloader downloader = new HttpDownloader();
            // download throws here instead of returning an error code.
            assertThrows(ProtocolException.class, () -> downloader.download(url, new ByteArrayOutputStream(), 0, 4, context));
            // The host counted no requests, so the failure happened on the client before anything
            // was sent.
            assertEquals(0, host.requests.size());
            downloader.close();
            // A plain-HTTP URL to the same TLS port, on a fresh downloader, returns -1 instead of
            // throwing.
            assertEquals(-1, new HttpDownloader().download("http://127.0.0.1:" + port + "/",
                    new ByteArrayOutputStream(), 0, 4, context));
        } finally {
            host.stop();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    public void copyStopsOnCancel() throws Exception {
        byte[] data = new byte[10000];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpDownloader downloader = new HttpDownloader();
        // Without a cancel the whole 10000-byte input is copied.
        downloader.copyStream(new ByteArrayInputStream(data), out);
        assertEquals(10000, out.size());
        out.reset();
        downloader.cancel();
        assertThrows(CancelException.class, () -> downloader.copyStream(new ByteArrayInputStream(data), out));
        // After cancel one 4096-byte chunk is still written before CancelException, so the flag is
        // checked between chunks, not before the first one.
        assertEquals(4096, out.size());
    }

    // The temp file's open mode is a hidden literal: RandomAccessFile refuses it.
    @Test
    public void downloadIntoTheCacheFileFailsOnTheFileMode() {
        UpdateDownloader downloader = new UpdateDownloader(context);
        // tempFile is set to a file in the update provider's local storage, which download then
        // opens.
        downloader.tempFile = UpdateProvider.getLocalFile(context, "example.apk");
        assertThrows(IllegalArgumentException.class, () -> downloader.download(apk("https://127.0.0.1/app.apk")));
    }

    @Test
    public void recordMatchesOnlyTheSameUnfinishedDownload() {
        UpdateRecord record = new UpdateRecord();
        // setFields stores URL, size and digest, and matches needs all three to be equal.
        record.setFields("https://h/app.apk", 4, HASH);
        assertTrue(record.matches("https://h/app.apk", 4, HASH));
        assertFalse(record.matches("https://h/other.apk", 4, HASH));
        assertFalse(record.matches("https://h/app.apk", 5, HASH));
        // A null URL does not match.
        assertFalse(record.matches(null, 4, HASH));
        // With five recorded attempts even an identical request no longer matches.
        record.attempts = 5;
        assertFalse(record.matches("https://h/app.apk", 4, HASH));
    }
}
