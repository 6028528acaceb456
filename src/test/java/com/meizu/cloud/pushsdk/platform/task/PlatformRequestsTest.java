package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.TestSupport;
import com.meizu.cloud.pushsdk.net.response.PushResponse;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.stub.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Alias tasks and signed requests against the push server on loopback. All parameter names are hidden (""), so each
 * request carries one parameter: the signature, which overwrote the others.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private SubAliasTask task(String pushId, int mode) {
        SubAliasTask task = new SubAliasTask(app, "appId", "appKey", pushId, new PushRequestBuilder(app), null);
        task.setAlias("a1");
        task.setMode(mode);
        return task;
    }

    private SubAliasStatus sentStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName(), intent.getPackage());
        return (SubAliasStatus) intent.getSerializableExtra("");
    }

    /** No push-service app is found for the hidden action, so the task asks the server and hands its answer on. */
    @Test
    public void subscribeAliasAsksTheServerAndSendsItsStatus() throws Exception {
        assertTrue(task("pushId", 0).process());

        List<PushServer.Request> requests = server.getRequests();
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0).method);
        assertEquals(md5("=a1appKey"), requests.get(0).params.get(""));
        assertEquals("200", sentStatus().getCode());
    }

    @Test
    public void unsubscribeIsSentWhileTheLastAnswerWasNotTheSuccessCode() throws Exception {
        SubAliasTask task = task("pushId", 1);
        assertTrue(task.process());
        assertTrue(task.process());
        assertEquals(2, server.getRequests().size());
    }

    @Test
    public void unreachableServerGivesAnErrorStatus() throws Exception {
        server.stop();
        assertFalse(task("pushId", 0).process());
        assertEquals("0", sentStatus().getCode());
    }

    /** The invalid-parameter and stored-alias statuses carry the hidden code "", which the task parses as a number. */
    @Test
    public void statusesWithTheHiddenCodeFailToParse() {
        for (SubAliasTask task : new SubAliasTask[]{task(null, 0), task("pushId", 2)}) {
            try {
                task.process();
                fail();
            } catch (NumberFormatException expected) {
            }
        }
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void executeAsyncRunsOnTheTaskExecutor() throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        SubAliasTask task = new SubAliasTask(app, "appId", "appKey", "pushId", new PushRequestBuilder(app), executor);
        task.setAlias("a1");
        assertTrue(task.executeAsync());
        assertEquals(1, TestSupport.awaitRequests(server, 1).size());
        executor.shutdown();
    }

    @Test
    public void buildersSignTheirParametersAndUseTheirMethod() throws Exception {
        PushRequestBuilder api = new PushRequestBuilder(app);
        PushResponse<?> get = api.buildSecondaryRequest("appId", "secret", "alias");
        assertTrue(get.isSuccess());
        assertTrue(((String) get.getResult()).contains("\"code\":\"200\""));
        api.buildSwitchRequest("appId", "secret", "eso", true);
        api.buildTypedSwitchRequest("appId", "secret", "pushId", 3, false);

        List<PushServer.Request> requests = server.getRequests();
        assertEquals("GET", requests.get(0).method);
        assertEquals(md5("=aliassecret"), requests.get(0).params.get(""));
        assertEquals("POST", requests.get(1).method);
        assertEquals(md5("=secret"), requests.get(1).params.get(""));
        assertEquals(md5("=secret"), requests.get(2).params.get(""));
    }
}
