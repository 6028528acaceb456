/*
 * Checks the statistics reporter end to end. StatsReporter.init connects two caches to the
 * StatsManager singleton and, when a network is active, schedules periodic event and perf jobs on
 * the JobScheduler singleton. Reports then reach the manager's maps through its executor. Each
 * test clears both singletons by reflection and points the upload URL property at a loopback
 * server. It waits on the executor through drain and reads scheduler state by trying to claim a
 * job id.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.xiaomi.cache.PushCache;
import com.xiaomi.cache.StatsCache;
import com.xiaomi.cache.StatsFileStore;
import com.xiaomi.push.EventJob;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.PerfJob;
import com.xiaomi.push.PreferenceUtils;
import com.xiaomi.push.StatsUploadServer;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    private Application app;
    private StatsUploadServer server;
    private ConnectivityManager connectivity;
    /**
     * The network info the shadow reported at setup, kept so a test can go back online after setUp
     * clears it.
     */
    private android.net.NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so this test's init builds a new manager and scheduler;
        // otherwise counts and scheduled ids from an earlier test would carry over.
        reset(StatsManager.class, "sInstance");
        reset(JobScheduler.class, "instance");
        server = new StatsUploadServer();
        // The upload URL property is set before any init and cleared again in tearDown.
        System.setProperty("stats.upload.url", server.url());
        // Offline unless a test goes online: init then schedules no periodic job.
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("stats.upload.url");
        server.stop();
    }

    /**
     * Nulls a private static field; if the name does not exist, getDeclaredField throws and setUp
     * fails.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Builds a config with the event and perf switches given, then initialises the reporter with a
     * new push cache for events and a new stats cache for perf.
     */
    private StatsManager init(boolean events, boolean perfs) {
        StatsConfig config = new StatsConfig.StatsConfigBuilder().setEventEnabled(events).setPerfEnabled(perfs)
                .build(app);
        StatsReporter.init(app, config, new PushCache(app), new StatsCache(app));
        return StatsManager.getInstance(app);
    }

    /**
     * Blocks until an empty task submitted behind earlier reports has run, so tests can read
     * counts afterwards.
     */
    private static void drain(StatsManager manager) throws Exception {
        manager.executor.submit(() -> { }).get();
    }

    /**
     * Only regular files count; listFiles returns null if the directory is missing, and the
     * callers' length check would then throw.
     */
    private File[] cacheFiles() {
        return app.getExternalFilesDir("").listFiles(File::isFile);
    }

    private static PerfRecord perf(int level, long count, long bytes) {
        PerfRecord r = new PerfRecord();
        r.type = 7;
        r.eventName = "net";
        r.level = level;
        r.count = count;
        r.totalBytes = bytes;
        return r;
    }

    /**
     * Tries to schedule a no-op task under the id with delay 600; the scheduler refuses a taken
     * id. A free id is cancelled again, so probing never holds it. For example, after an online
     * init the event job id is refused, so this returns true.
     */
    private static boolean idTaken(String id) {
        JobScheduler.JobTask probe = new JobScheduler.JobTask() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public void run() {
            }
        };
        boolean free = JobScheduler.getInstance(null).schedule(probe, 600);
        if (free) {
            JobScheduler.getInstance(null).cancel(id);
        }
        return !free;
    }

    // Init wires the caches to the manager's maps and, online, schedules the periodic job.
    @Test
    public void initWiresCachesAndSchedulesOnlyWhenOnline() throws Exception {
        StatsManager manager = init(true, false);
        assertTrue(manager.eventUploader instanceof PushCache);
        assertTrue(manager.perfUploader instanceof StatsCache);
        // Offline at init, so the event job id is still free.
        assertFalse("offline: no periodic job", idTaken(new EventJob(app).getId()));

        StatsReporter.reportEvent(app, manager.createRecord("a"));
        drain(manager);
        assertEquals("the cache fills the manager's own map", 1, manager.countEvents());

        reset(StatsManager.class, "sInstance");
        reset(JobScheduler.class, "instance");
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        init(true, true);
        assertTrue("online: the periodic event job is scheduled", idTaken(new EventJob(app).getId()));
        assertTrue("and the perf job beside it", idTaken(new PerfJob(app).getId()));
        String trigger = new EventUploadTrigger(manager, new EventJob(app)).getId();
        assertTrue("never uploaded: a catch-up upload is due", idTaken(trigger));
        assertTrue("for perf too", idTaken(new PerfUploadTrigger(manager, new PerfJob(app)).getId()));

        // Records an upload time of now, so the next init sees a recent upload.
        PreferenceUtils.getInstance(app).putLong("", "", System.currentTimeMillis());
        // Only the scheduler is cleared, so the trigger ids claimed by the previous init no longer
        // hold it.
        reset(JobScheduler.class, "instance");
        init(true, false);
        assertFalse("uploaded just now: none is due", idTaken(trigger));
    }

    // Under ten events an upload task waits; the tenth flushes and uploads. The hidden file
    // mode makes the frame file fail to open, so nothing is written, the empty file is deleted and
    // nothing reaches the server.
    @Test
    public void tenthEventFlushesAndUploads() throws Exception {
        StatsManager manager = init(true, false);
        // Nine events stay one short of the flush at ten.
        for (int i = 0; i < 9; i++) {
            StatsReporter.reportEvent(app, manager.createRecord("e" + i));
        }
        drain(manager);
        assertEquals(9, manager.countEvents());
        assertTrue("an upload task waits", idTaken(new EventUploadTask(manager).getId()));

        StatsReporter.reportEvent(app, manager.createRecord("e9"));
        drain(manager);
        assertEquals(0, manager.countEvents());
        assertFalse("the waiting upload task is cancelled", idTaken(new EventUploadTask(manager).getId()));
        assertEquals(0, cacheFiles().length);
        // Gives any background upload time to reach the server before checking that none did.
        Thread.sleep(200);
        assertTrue(server.bodies.isEmpty());
    }

    // Perf records of one key are summed; perf reports are dropped while perf is off.
    @Test
    public void perfRecordsAreSummedThenFlushedAtTen() throws Exception {
        StatsManager manager = init(false, false);
        StatsReporter.reportPerf(app, perf(1, 2, 10));
        drain(manager);
        // With perf switched off the record never reaches the map.
        assertEquals("perf off: dropped", 0, manager.countPerfs());

        manager = init(false, true);
        StatsReporter.reportPerf(app, perf(1, 2, 10));
        StatsReporter.reportPerf(app, perf(1, 3, 5));
        StatsReporter.reportPerf(app, perf(2, 1, 1));
        drain(manager);
        // Counts are summed: perf(1,2,10) and perf(1,3,5) share a key and merge to count 5, plus
        // count 1 at level 2, giving 6.
        assertEquals(6, manager.countPerfs());
        HashMap<String, BaseRecord> byKey = manager.perfRecords.values().iterator().next();
        assertEquals(2, byKey.size());
        PerfRecord summed = (PerfRecord) byKey.get(StatsFileStore.buildKey(perf(1, 0, 0)));
        assertEquals(5, summed.count);
        assertEquals(15, summed.totalBytes);

        // Count 4 brings the total from 6 to 10, which flushes the map.
        StatsReporter.reportPerf(app, perf(3, 4, 0));
        drain(manager);
        assertEquals(0, manager.countPerfs());
        assertEquals(0, cacheFiles().length);
    }

    // The periodic event job runs at once on init: a cache file over 5 MB is not read but
    // reported as one event to the upload server and deleted; the upload time is kept.
    @Test
    public void periodicJobReportsOversizeFileToServer() throws Exception {
        File big = new File(app.getExternalFilesDir(""), "10000");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 5242881 bytes is one byte over 5 MB (5242880), just past the size limit.
            raf.setLength(5242881L);
        }
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        StatsManager manager = init(true, false);
        // Polls for up to 5 seconds (50 x 100 ms) for the periodic job's upload.
        for (int i = 0; i < 50 && server.bodies.isEmpty(); i++) {
            Thread.sleep(100);
        }
        drain(manager);
        assertEquals(1, server.bodies.size());
        JSONArray records = new JSONArray(server.bodies.get(0));
        assertEquals(1, records.length());
        // The reported event names the oversize file by its name.
        assertTrue(new JSONObject(records.getString(0)).getString("").startsWith("10000"));
        assertFalse(big.exists());
        assertTrue(PreferenceUtils.getInstance(app).getLong("", "") > 0);

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        manager = init(false, true);
        StatsReporter.reportPerf(app, perf(1, 1, 1));
        drain(manager);
        // Offline init left the perf job id free, so scheduling it directly succeeds.
        assertTrue(JobScheduler.getInstance(app).schedulePeriodic(new PerfJob(app), 1800, 0));
        Thread.sleep(200);
        drain(manager);
        assertEquals("the perf job flushed the records", 0, manager.countPerfs());
    }

    // The perf cache file store. The hidden lock mode makes both the write and the read fail;
    // the read then deletes the data file, which is also its lock file.
    @Test
    public void fileStoreWritesNothingAndReadDeletes() throws Exception {
        File dir = app.getExternalFilesDir("");
        File file = new File(dir, "perf0");
        StatsFileStore.saveRecords(file.getPath(), new BaseRecord[]{perf(1, 2, 3)});
        assertTrue(file.exists());
        assertEquals(0, file.length());
        assertEquals("710", StatsFileStore.buildKey(perf(1, 0, 0)).replace("net", ""));

        // One line of content gives loadRecords something to read; the failed read must still
        // delete the file.
        try (FileWriter w = new FileWriter(file)) {
            w.write("key 1 2\n");
        }
        assertTrue(StatsFileStore.loadRecords(file.getPath()).isEmpty());
        assertFalse(file.exists());
        // A second load of the now missing file also returns empty instead of throwing.
        assertTrue(StatsFileStore.loadRecords(file.getPath()).isEmpty());
    }
}
