package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.cache.CachedConfigLoader;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.parser.LocalResponseParser;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.ReportUtil;
import com.huawei.hms.framework.network.grs.query.ServiceListMerger;
import com.huawei.hms.framework.network.grs.report.RequestReporter;
import com.huawei.hms.framework.network.grs.request.BaseRequestTask;
import com.huawei.hms.framework.network.grs.request.GrsServerQuery;
import com.huawei.hms.framework.network.grs.utils.AppInfo;
import com.huawei.hms.framework.network.grs.utils.AssetReader;
import com.huawei.hms.framework.network.grs.utils.HashUtil;
import com.huawei.hms.framework.network.grs.utils.TimeValidator;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private static final String CONFIG = "grs_app_config.json";

    private Application app;

    private GrsBaseInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GrsApp.getInstance().setAppConfigName(CONFIG);
        info = new GrsBaseInfo();
        info.setSerCountry("CN");
        info.setAppName("scan");
    }

    private GrsFileStore store(String name) {
        return new GrsFileStore(app, name + app.getPackageName());
    }

    // The local config asset is there, but AssetReader decodes it with a hidden (empty) charset name,
    // so no local config loads and the lookup ends with null.
    @Test
    public void localConfigLookupFindsNothingAsTheAssetReadsEmpty() throws Exception {
        try (InputStream in = app.getAssets().open(CONFIG)) {
            assertTrue(in.read() >= 0);
        }
        assertNull(new GrsClient(app, info).synGetGrsUrl("update", "ROOT"));
        assertNull(LocalResponseParser.getInstance(app.getPackageName(), info).getLocalConfig());
        assertEquals("", AssetReader.readAsset(CONFIG, app));
    }

    // Jobs 2 and 3 through the client: the service asked for is merged into the stored services list (under the
    // hidden key), the server list asset reads empty so no server is asked and no answer is cached.
    @Test
    public void serverLookupStoresTheServicesListAndCachesNoAnswer() throws Exception {
        GrsApi.grsSdkInit(app, info);
        assertNull(GrsApi.synGetGrsUrl("update", "ROOT"));
        JSONArray services = new JSONObject(store("grs_services_").getString("", "")).getJSONArray("");
        assertEquals(1, services.length());
        assertEquals("", services.getString(0));
        SharedPreferences answers = app.getSharedPreferences("grs_cache_" + app.getPackageName(), Context.MODE_PRIVATE);
        assertTrue(answers.getAll().isEmpty());
    }

    private static long queriesHeld() {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> stack.length > 0 && stack[0].getClassName().equals(CachedConfigLoader.class.getName()))
                .count();
    }

    // Shared queries: two clients of the app ask for the same parameters while the first query is held
    // (at the server list, whose loader the test locks); the second lookup waits on that query and starts none.
    @Test
    public void twoClientsShareOneQueryInFlight() throws Exception {
        info.setAppName("shared");
        Thread[] lookups = new Thread[2];
        synchronized (CachedConfigLoader.class) {
            for (int i = 0; i < 2; i++) {
                lookups[i] = new Thread(() -> new GrsClient(app, info).synGetGrsUrl("update", "ROOT"));
                lookups[i].start();
                for (int wait = 0; wait < 250 && (queriesHeld() == 0 || lookups[i].getState() != Thread.State.WAITING);
                        wait++) {
                    Thread.sleep(20);
                }
            }
            Thread.sleep(200);
            assertEquals(1, queriesHeld());
        }
        for (Thread lookup : lookups) {
            lookup.join(5000);
            assertFalse(lookup.isAlive());
        }
    }

    // A 503 sets the back-off for the parameters' key (0 ms, as the Retry-After header's name is hidden),
    // which the manager reads under its other name and then sends nothing until it has passed; a 200 is kept with
    // its expiry time and an empty answer (its body is read under hidden names).
    @Test
    public void serviceUnavailableBacksOffAndSuccessIsCached() throws Exception {
        GrsFileStore answers = store("answers_");
        GrsRequestContext context = new GrsRequestContext(answers, store("services_"), new GrsQueryManager());
        RequestReporter reporter = new RequestReporter(info, app);
        GrsServerQuery query = new GrsServerQuery(reporter, context);
        String key = info.getGrsParasKey(false, true, app);
        assertNull(TimedCache.getEntry(key));

        Map<String, List<String>> retry = Collections.singletonMap("Retry-After", Collections.singletonList("60"));
        query.onResponse(new GrsResponse(503, retry, new byte[0], 0));
        assertTrue(TimedCache.getEntry(info.getGrsParasTag(false, true, app)).isValid());
        assertNull(context.getRequestManager().queryBlocking(reporter, "update", store("services_")));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(TimedCache.getEntry(key).isValid());
        assertEquals("", answers.getString(key + GrsRequestContext.TIME_SUFFIX, ""));

        Map<String, List<String>> headers = Collections.singletonMap("Server", Collections.singletonList("test"));
        GrsResponse ok = new GrsResponse(200, headers, "{}".getBytes("UTF-8"), 0);
        assertNull(ok.getBody());
        query.onResponse(ok);
        assertEquals("", answers.getString(key, ""));
        long expiry = Long.parseLong(answers.getString(key + GrsRequestContext.TIME_SUFFIX, "0"));
        long day = 86_400_000L;
        assertFalse(TimeValidator.isExpired(expiry));
        assertTrue(TimeValidator.isExpiredWithin(expiry, day + 60_000L));
        assertFalse(TimeValidator.isExpiredWithin(expiry, day - 60_000L));
    }

    // A response list goes to the analytics stand-in on the report executor; no context, no report.
    @Test
    public void requestReportReachesTheAnalyticsSink() throws Exception {
        ArrayList<GrsResponse> responses = new ArrayList<>();
        responses.add(new GrsResponse(new SocketTimeoutException("timed out"), 5));
        ReportUtil.submitReport(responses, 5, new JSONArray(), null);
        ReportUtil.submitReport(responses, 5, new JSONArray(), app);
        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag(HianalyticsHelper.TAG).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, ShadowLog.getLogsForTag(HianalyticsHelper.TAG).size());
        assertTrue(responses.isEmpty());
        // Every field's name is hidden, so the report holds one field, under "".
        JSONObject report = new JSONObject(ShadowLog.getLogsForTag(HianalyticsHelper.TAG).get(0).msg.trim());
        assertEquals(1, report.length());
        assertTrue(report.has(""));
    }

    // Helpers as their hidden literals leave them.
    @Test
    public void helpersTakeTheirHiddenLiteralPaths() throws Exception {
        assertNull(HashUtil.hash("value"));
        assertEquals("scan", AppInfo.getUserAgent(app, "scan", "1"));
        String merged = ServiceListMerger.merge("{\"\":[\"a\"]}", "{\"\":[\"b\",\"a\"]}");
        assertEquals(2, new JSONObject(merged).getJSONArray("").length());
        assertEquals("", GrsUrlParser.findUrl("not json", "svc", "ROOT"));
        assertNull(GrsHttpsConnector.openHttpsConnection("http://127.0.0.1:1/", app, "update"));
        // The trust store asset name is hidden, so the TLS setup fails before any connection is made.
        BaseRequestTask task = new BaseRequestTask("https://127.0.0.1:1/", 0, null, app, "update", info, null);
        try {
            task.getCallable().call();
            fail();
        } catch (AssertionError expected) {
            assertNotNull(expected.getCause());
        }
    }
}
