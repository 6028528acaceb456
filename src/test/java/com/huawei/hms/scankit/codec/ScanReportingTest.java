package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.p.DebugSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        DebugSwitch.trustAllUrls = false;
    }

    /**
     * Runs the action with the callback executor running each task it is handed at once, and the upload executor only
     * keeping its tasks; returns the tasks both were handed.
     */
    private static List<Task> runHandedTasks(Runnable action) {
        final List<Task> handed = new ArrayList<>();
        TaskExecutor callbacks = TaskExecutor.callbackExecutor;
        TaskExecutor uploads = TaskExecutor.workExecutor;
        TaskExecutor.callbackExecutor = new TaskExecutor() {
            @Override
            public void execute(Task task) {
                handed.add(task);
                task.run();
            }
        };
        TaskExecutor.workExecutor = new TaskExecutor() {
            @Override
            public void execute(Task task) {
                handed.add(task);
            }
        };
        try {
            action.run();
        } finally {
            TaskExecutor.callbackExecutor = callbacks;
            TaskExecutor.workExecutor = uploads;
        }
        return handed;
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

        DebugSwitch.trustAllUrls = true;
        new ConfigBuilder(app).setSetting(0, "http://127.0.0.1:9/").setSetting(1, "http://127.0.0.1:9/").register();
        assertEquals("http://127.0.0.1:9/", CacheAccess.getVersion("", ""));

        // a flush hands the written report to the uploader; with no collector key it goes to the store task, which
        // runs through and keeps nothing (its store name is hidden)
        final LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("scanType", "QR");
        List<Task> handed = runHandedTasks(() -> {
            LogManager.getLogger().write(0, "scan", values);
            LogManager.flush();
        });
        assertEquals(1, handed.size());
        CacheEventsTask store = (CacheEventsTask) handed.get(0);
        assertEquals("{\"scanType\":\"QR\"}", store.entries.get(store.entries.size() - 1).value);
    }

    @Test
    public void eventsOfAnotherChannelAreLookedUpUnderThatChannel() {
        // any channel but the grouped one (hidden, "") sends its events whole: its own item gives the address, and
        // the events go on (to the store task, as the upload has no collector key) under the channel's name
        CacheItem item = new CacheItem();
        item.setValue("http://127.0.0.1:9/");
        new LogWriter("other").setSecondary(item);
        CacheEntry event = new CacheEntry();
        event.setKey(String.valueOf(System.currentTimeMillis()));
        final List<CacheEntry> events = new ArrayList<>();
        events.add(event);
        List<Task> handed = runHandedTasks(() -> new EventUploader(events, "", "other", "app").flush());
        assertEquals(1, handed.size());
        assertEquals("other", ((CacheEventsTask) handed.get(0)).groupKey);
    }

    @Test
    public void cachedEventsOfBothStoresAreMerged() {
        Map<String, List<CacheEntry>> first = new HashMap<>();
        first.put("a", new ArrayList<>(Collections.singletonList(new CacheEntry())));
        Map<String, List<CacheEntry>> second = new HashMap<>();
        second.put("b", new ArrayList<>(Collections.singletonList(new CacheEntry())));
        Map<String, List<CacheEntry>> merged = ConfigCacheLoader.merge(first, second);
        assertEquals(1, merged.get("a").size());
        assertEquals(1, merged.get("b").size());
    }

    @Test
    public void anEntryWithoutValueGivesNoEncryptedJson() throws Exception {
        assertNull(new CacheEntry().toEncryptedJson());
    }

    @Test
    public void reportManagerStartAndEnqueueRunTheReportTask() throws Exception {
        ReportManager.getInstance().start(app);
        assertSame(app, ReportManager.getInstance().context);
        // the task finds no cached events (their store names are hidden) and ends without uploading: it is the only
        // task handed on
        assertTrue(ConfigCacheLoader.load(app, "", "").isEmpty());
        List<Task> handed = runHandedTasks(() -> ReportManager.getInstance().enqueueReport("", "", AppContext.getBundleId()));
        assertEquals(1, handed.size());
        assertTrue(handed.get(0) instanceof ReportTask);
    }

    @Test
    public void previewFramesReachTheScannerAndTheAnalyticsCountsThemWithoutReporting() throws Exception {
        CacheHandlerThread analytics = new CacheHandlerThread(app);
        Camera camera = Camera.open();
        final List<byte[]> seen = new ArrayList<>();
        new PreviewController(camera).start(analytics, seen::add);
        for (int i = 0; i < 3; i++) {
            Shadows.shadowOf(camera).invokePreviewCallback(new byte[] {1, 2, 3});
        }
        assertEquals(3, seen.size());
        Shadows.shadowOf(analytics.handler.getLooper()).idle();

        AnalyticsManager manager = AnalyticsManager.getInstance();
        // the app info bundle's keys are all one hidden key, so each app value is its last string, the country
        assertEquals(manager.config.country, manager.config.packageName);
        // the first frame's session looked the collector address up (none found); later sessions were counted, then
        // the report stopped at the hidden telephony service name (NullPointerException) before it was sent
        assertTrue(manager.grsInited);
        assertTrue(manager.eventCounts.containsKey(""));
        assertEquals(Long.valueOf(0L), AnalyticsManager.lastReportTimes.get(""));
        assertTrue(manager.firstReport);

        android.os.Message.obtain(analytics.handler,
                com.chavesgu.scan.R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0).sendToTarget();
        analytics.join(2000);
        assertTrue(!analytics.isAlive());
    }
}
