package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.p.ra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The reporting jobs of the scanner from their starts: scan reports, channel registration and flush, the upload
 * task, per-frame analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReportingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DynamicModuleInitializer.initializeModule(app);
    }

    @After
    public void tearDown() {
        ra.a = false;
    }

    private static void awaitTasks(ThreadPoolExecutor executor, long done) throws InterruptedException {
        for (int i = 0; i < 100 && executor.getCompletedTaskCount() < done; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void reportsWaitInTheQueueWhileNoCollectorAddressIsFound() throws Exception {
        Field field = ReportSender.class.getDeclaredField("waitingReports");
        field.setAccessible(true);
        List<?> queue = (List<?>) field.get(ReportSender.getInstance());
        int before = queue.size();

        ScanReport report = new ScanReport(new Bundle(), "scan");
        report.markStart();
        report.recordScans(new HmsScan[0]);
        report.report();
        assertEquals(before + 1, queue.size());

        Bundle event = new Bundle();
        event.putString("result", "ok");
        new BundleEventReporter().reportBundle(event);
        assertEquals(before + 2, queue.size());

        // the statistics flush (1 s later) reads the first commit's empty bounds table and loses its batch
        ScanStatsReporter stats = new ScanStatsReporter(new Bundle(), "pin");
        stats.recordScans(new HmsScan[0], stats.createEvent(true, 0));
        Thread.sleep(1500);
        assertEquals(before + 2, queue.size());

        // the set-up thread finds no collector address (the lookup's keys are hidden), so the queue stays
        new ReportThread(ReportSender.getInstance(), "report").run();
        assertSame(queue, field.get(ReportSender.getInstance()));
        assertEquals(before + 2, queue.size());
    }

    @Test
    public void registeredChannelTakesReportsAndKeepsOnlyTrustedAddresses() throws Exception {
        new ConfigBuilder(app).setSetting(0, "http://127.0.0.1:9/").setSetting(1, "http://127.0.0.1:9/").register();
        assertTrue(CacheGate.instance.isEnabled());
        assertNotNull(LogManager.getLogger());
        // loopback is on no trusted-domain list: the address is dropped
        assertEquals("", CacheAccess.getVersion("", ""));

        ra.a = true;
        new ConfigBuilder(app).setSetting(0, "http://127.0.0.1:9/").setSetting(1, "http://127.0.0.1:9/").register();
        assertEquals("http://127.0.0.1:9/", CacheAccess.getVersion("", ""));

        // a flush hands the written report to the uploader; with no collector key it goes to the store task
        ThreadPoolExecutor callbacks = TaskExecutor.callbackExecutor.executor;
        awaitTasks(callbacks, callbacks.getTaskCount());
        long before = callbacks.getCompletedTaskCount();
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("scanType", "QR");
        LogManager.getLogger().write(0, "scan", values);
        LogManager.flush();
        awaitTasks(callbacks, before + 1);
        assertEquals(before + 1, callbacks.getCompletedTaskCount());
    }

    @Test
    public void reportManagerStartAndEnqueueRunTheReportTask() throws Exception {
        ReportManager.getInstance().start(app);
        assertSame(app, ReportManager.getInstance().context);
        ThreadPoolExecutor callbacks = TaskExecutor.callbackExecutor.executor;
        awaitTasks(callbacks, callbacks.getTaskCount());
        long before = callbacks.getCompletedTaskCount();
        ReportManager.getInstance().enqueueReport("", "", AppContext.getBundleId());
        awaitTasks(callbacks, before + 1);
        assertEquals(before + 1, callbacks.getCompletedTaskCount());
    }

    @Test
    public void previewFramesReachTheScannerAndTheSessionStopsWithoutCollectorAddress() throws Exception {
        CacheHandlerThread analytics = new CacheHandlerThread(app);
        analytics.start();
        for (int i = 0; i < 100 && analytics.handler == null; i++) {
            Thread.sleep(10);
        }
        Camera camera = Camera.open();
        final byte[][] seen = new byte[1][];
        final CountDownLatch latch = new CountDownLatch(1);
        new PreviewController(camera).start(analytics, frame -> {
            seen[0] = frame;
            latch.countDown();
        });
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[] {1, 2, 3});
        assertTrue(latch.await(2, TimeUnit.SECONDS));
        assertEquals(3, seen[0].length);
        AnalyticsManager manager = AnalyticsManager.getInstance();
        for (int i = 0; i < 100 && !manager.grsInited; i++) {
            Thread.sleep(20);
        }
        // the frame opened a session with the app's values; the address lookup found nothing, so the session got
        // no start time and its release counted nothing
        assertEquals(app.getPackageName(), manager.config.packageName);
        assertTrue(manager.grsInited);
        Thread.sleep(100);
        assertTrue(manager.eventCounts.isEmpty());

        android.os.Message.obtain(analytics.handler,
                com.chavesgu.scan.R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0).sendToTarget();
        analytics.join(2000);
        assertTrue(!analytics.isAlive());
    }
}
