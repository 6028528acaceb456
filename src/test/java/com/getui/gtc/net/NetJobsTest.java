/*
 * Runs downloads, encrypted fetches, module-info requests and reports against a loopback GtcServer
 * that gives the same JSON body on three paths. It checks the download retry limit and the offline
 * refusal. It shows that a module-info request waits on ScheduleQueue and answers through its
 * callback, and that a report whose every server fails stays unsent.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.net2.RequestHelper;
import com.getui.gtc.report.ReportScheduler;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.stub.GtcServer;

import java.io.File;
import java.util.Arrays;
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

/** Downloads, encrypted fetches, module-info requests and reports, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    private Application app;
    /**
     * The same body is served on "/file", "/enc" and "/ps"; the module-info test expects its key
     * and value back in the callback map.
     */
    private static final String ANSWER = "{\"psKey\":\"psValue\"}";
    private final GtcServer server = new GtcServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        server.answer("/file", 200, ANSWER).answer("/enc", 200, ANSWER).answer("/ps", 200, ANSWER).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String path) {
        return server.url(path);
    }

    /**
     * The method of the most recent request; it throws if no request arrived.
     */
    private String lastMethod() {
        return server.requests.get(server.requests.size() - 1).method;
    }

    /** The download's method is hidden (""): the connection refuses it, so nothing is fetched; the limit still counts. */
    @Test
    public void downloadEndsAtTheHiddenMethodUntilTheRetryLimit() throws Exception {
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.index = 41;
        item.content = url("/file");
        File target = new File(app.getCacheDir(), "dl/file.bin");
        // eleven tries within the hour pass the limit and end at the method, the next one is limited, and stays limited
        for (int i = 0; i < 11; i++) {
            try {
                FileDownloader.download(item, target.getPath());
                fail("hidden method");
            } catch (java.net.ProtocolException expected) {
            }
        }
        for (int i = 0; i < 2; i++) {
            try {
                FileDownloader.download(item, target.getPath());
                fail("rate limited");
            } catch (RuntimeException expected) {
            }
        }
        assertFalse(target.exists());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void noDownloadWithoutANetwork() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, download throws IllegalStateException before it opens any
        // connection.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.index = 43;
        item.content = url("/file");
        try {
            FileDownloader.download(item, new File(app.getCacheDir(), "offline").getPath());
            fail("offline");
        } catch (IllegalStateException expected) {
        }
        assertEquals(0, server.requests.size());
    }

    /** The fetch's method is hidden (""): the connection refuses it, so no request is sent and no result comes. */
    @Test
    public void encryptedFetchEndsAtTheHiddenMethod() throws Exception {
        final CountDownLatch result = new CountDownLatch(1);
        EncryptedFetcher.fetch(url("/enc"), "AAAAAAAAAAAAAAAAAAAAAA==", dataStr -> result.countDown());
        // The latch is never counted down within the second, and the server saw nothing.
        assertFalse(result.await(1, TimeUnit.SECONDS));
        assertEquals(0, server.requests.size());
    }

    @Test
    public void psInfoRequestIsQueuedAndAnswersThroughTheCallback() throws Exception {
        final Map<String, String> seen = new HashMap<>();
        final CountDownLatch hold = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        // This task holds ScheduleQueue until hold is released, so a request queued behind it
        // cannot be sent yet.
        ScheduleQueue.getInstance().addSchedule(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        SdkInfo info = new SdkInfo.Builder().moduleName("m").cid("c").version("v").appid("a").psUrl(url("/ps")).build();
        // requestPsInfo returns null at once; the parsed answer comes only through the callback.
        assertNull(RequestHelper.requestPsInfo(info, data -> {
            seen.putAll(data);
            answered.countDown();
        }));
        // the caller is back before the request is sent
        assertEquals(0, server.requests.size());
        hold.countDown();
        // Releasing the blocker lets the queued request run; the callback fires within five
        // seconds.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("POST", lastMethod());
        assertEquals("psValue", seen.get("psKey"));
    }

    @Test
    public void reportStaysQueuedWhenNoServerIsLeft() {
        Map<String, List<String>> servers = new HashMap<>();
        // Registers two built-in hosts, h1 and h2, under one server type, and applies them to the
        // config server map.
        servers.put("", Arrays.asList("h1", "h2"));
        ServerManager.addBuildInServerMap(servers);
        ServerManager.updateConfigServerMap();
        ReportScheduler.add("report body", 3);
        // the charset name is hidden: each try fails with an IOException and moves to the next server
        assertEquals(0, ReportScheduler.flush());
        // After h1 failed, the current server is h2; switching on from h2 returns false because no
        // server comes after it.
        assertEquals("h2", ServerManager.getServer(""));
        assertFalse(ServerManager.switchServer("", "h2"));
    }
}
