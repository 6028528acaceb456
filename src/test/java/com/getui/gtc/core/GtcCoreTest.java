/*
 * Drives the core singleton under Robolectric against a loopback GtcServer that answers "/ps". It
 * covers restoring the client id from shared preferences, delivering the cid through fetchCid, the
 * broadcasts and module registration done by SdkIdCallback, dispatchInfo leading to a module-info
 * request, and deleteEntries on stored configs. GtcIdManager keeps the ids in static fields shared
 * by every test, so tests clear them through forgetIds before relying on storage. Background work
 * is awaited by polling with a five-second limit, or by queuing a fetchCid behind it and waiting
 * for its callback.
 */
package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.loader.StubCache;
import com.getui.gtc.reflect.SdkIdCallback;
import com.getui.gtc.stub.GtcServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core from its start: client id, cid callbacks, module hand-over, config deletes. */
@RunWith(RobolectricTestRunner.class)
public class GtcCoreTest {
    private Application app;
    /**
     * A fresh server per test instance; setUp starts it and tearDown stops it, so no listener
     * outlives a test.
     */
    private final GtcServer server = new GtcServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Creates GtcProvider and attaches it to the application before any core code runs in the
        // test.
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // Any request to "/ps" gets status 200 and this small JSON body; the dispatchInfo test
        // waits for such a request to arrive.
        server.answer("/ps", 200, "{\"stub\":\"ready\"}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without this reset, an id left by an earlier test or filled in while the core is built would
     * satisfy init without reading storage.
     */
    private static void forgetIds() {
        GtcIdManager.clientId = null;
        GtcIdManager.generatedId = null;
        GtcIdManager.hardwareId = null;
    }

    @Test
    public void clientIdComesFromTheStoredIdAndANewIdNeedsTheHiddenDigest() {
        app.getSharedPreferences("", 0).edit().putString("", "stored-id").commit();
        forgetIds();
        GtcCore.InstanceHolder.getInstance();
        // Building the singleton may fill the ids itself, so they are cleared again before init is
        // called directly.
        forgetIds();
        GtcIdManager.init();
        // init found no id in memory, so this value can only have come from the preference written
        // above.
        assertEquals("stored-id", GtcIdManager.clientId);

        // fresh install: the new id is md5-shaped, but the digest name is hidden, so init fails
        app.getSharedPreferences("", 0).edit().clear().commit();
        forgetIds();
        // With the preferences cleared there is no stored id, so init has to make a new one, and
        // that path throws here.
        try {
            GtcIdManager.init();
            fail("a new id needs the digest");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void fetchCidAnswersAtOnceAndOnTheCoreThread() throws Exception {
        app.getSharedPreferences("", 0).edit().putString("", "stored-id").commit();
        forgetIds();
        GtcCore core = GtcCore.InstanceHolder.getInstance();
        // Set after the core is built, so both the return value and the callback must report this
        // value rather than the stored one.
        GtcIdManager.clientId = "cid-1";
        final CountDownLatch called = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand its result back to the test thread.
        final String[] got = new String[1];
        // fetchCid returns the current id at once and also calls onSuccess later; the latch waits
        // up to five seconds for that second answer.
        String now = core.fetchCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                got[0] = cid;
                called.countDown();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertEquals("cid-1", now);
        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertEquals("cid-1", got[0]);
    }

    @Test
    public void sdkIdCallbackBroadcastsTheIdAndLoadsTheModule() throws Exception {
        app.getSharedPreferences("", 0).edit().putString("", "stored-id").commit();
        // The arguments are the action, the module index 7 and the app id.
        new SdkIdCallback(app, "com.example.ACTION", 7, "app-7").onSuccess("cid-7");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Two broadcasts, in this order: the first uses the package name as its action, the second
        // the given action with the cid as an extra.
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("com.example.ACTION", sent.get(1).getAction());
        assertEquals("cid-7", sent.get(1).getStringExtra(""));
        // the module name is the hidden prefix + index
        SdkInfo loaded = awaitModule("7");
        assertEquals("cid-7", loaded.getCid());
        assertEquals("app-7", loaded.getAppid());
        // The action passed to the callback ends up in the version field of the registered
        // SdkInfo.
        assertEquals("com.example.ACTION", loaded.getVersion());

        // no id: nothing is broadcast
        shadowOf(app).clearBroadcastIntents();
        // An empty cid sends no broadcast at all.
        new SdkIdCallback(app, "com.example.ACTION", 8, "app-8").onSuccess("");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void dispatchInfoHandsTheModuleToStubCacheWhichFetchesItsInfo() throws Exception {
        app.getSharedPreferences("", 0).edit().putString("", "stored-id").commit();
        // The psUrl points at the loopback server, so the module-info request that StubCache makes
        // can be seen in server.requests.
        GtcCore.InstanceHolder.getInstance().dispatchInfo(new SdkInfo.Builder().moduleName("mod-a").appid("app-a")
                .cid("cid-a").version("1.0").psUrl(server.url("/ps")).build());
        // Waits up to five seconds for the first request; if none came, get(0) below throws and
        // the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (server.requests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.requests.get(0).body.contains("\"cid\":\"cid-a\""));
        assertTrue(server.requests.get(0).body.contains("\"moduleName\":\"mod-a\""));
    }

    @Test
    public void deleteEntriesKeepsConfigsItCannotParse() throws Exception {
        app.getSharedPreferences("", 0).edit().putString("", "stored-id").commit();
        Map<String, String> group = new HashMap<>();
        // with the keys hidden, one key cannot hold both an int and a boolean: the bundle does not parse
        group.put("", "{\"\":[{\"\":3}]}");
        // Stores one config group for "sdk-1" whose JSON has a single item with index 3.
        ConfigFacade.putConfigs(app, "sdk-1", group);
        GtcCore core = GtcCore.InstanceHolder.getInstance();
        // The delete is queued on the core thread and returns before it runs.
        core.deleteEntries(new int[]{3});
        awaitCoreThread(core); // the delete ran before this
        // The group is still exactly as stored, because a bundle that does not parse is left
        // alone.
        assertEquals(group, ConfigFacade.getAllConfigs(app).get("sdk-1"));
    }

    /**
     * Queues a fetchCid and waits for its callback; anything queued on the core thread earlier has
     * finished by the time the callback runs.
     */
    private static void awaitCoreThread(GtcCore core) throws Exception {
        final CountDownLatch called = new CountDownLatch(1);
        core.fetchCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                called.countDown();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertTrue(called.await(5, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, SdkInfo> modules() {
        try {
            // Reads the private "modules" map by reflection; if the field is renamed, this becomes
            // an AssertionError rather than a silent pass.
            java.lang.reflect.Field field = StubCache.class.getDeclaredField("modules");
            field.setAccessible(true);
            return (Map<String, SdkInfo>) field.get(StubCache.InstanceHolder.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks every 20 ms for up to five seconds and fails the test if the module never appears.
     */
    private SdkInfo awaitModule(String suffix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            SdkInfo info = modules().get(suffix);
            if (info != null) {
                return info;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("module not loaded");
    }
}
