/*
 * Runs SubAliasTask and the PushRequestBuilder request methods against a loopback PushServer. Each
 * test checks the HTTP method, the signature parameter and the SubAliasStatus the task broadcasts
 * to the app's package. setUp starts the server and answers every request with code 200; some
 * tests stop the server or change that answer. One test passes the broadcast status through
 * PushCore's dispatch to show it reaches SubAliasHandler.
 */
package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.TestSupport;
import com.meizu.cloud.pushsdk.handler.message.SubAliasHandler;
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

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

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
        // Every request under "/" gets HTTP 200 with code "200", unless a test changes or stops
        // the server.
        server.answer("/", 200, "{\"code\":\"200\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(String text) throws Exception {
        // The test's own MD5 over the UTF-8 bytes, used to compute the signatures the builders are
        // expected to send.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, so %032x pads the digest back to 32 hex digits; a
        // digest whose first byte is 0x0a would otherwise print as 31 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private SubAliasTask task(String pushId, int mode) {
        // appId and appKey are fixed, and the key becomes the tail of the signed text. The push id
        // varies per test, since a null id is one of the error cases.
        SubAliasTask task = new SubAliasTask(app, "appId", "appKey", pushId, new PushRequestBuilder(app), null);
        task.setAlias("a1");
        task.setMode(mode);
        return task;
    }

    private SubAliasStatus sentStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The task reports through a broadcast, so the latest broadcast must be addressed to the
        // app's own package and carry the status as a Serializable extra.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName(), intent.getPackage());
        return (SubAliasStatus) intent.getSerializableExtra("");
    }

    /**
     * No push-service app is found for the hidden action, so the task asks the server and broadcasts its answer,
     * which the SDK's dispatch hands to the alias handler.
     */
    @Test
    public void subscribeAliasAsksTheServerAndItsStatusReachesTheAliasHandler() throws Exception {
        // Mode 0 with a push id sends exactly one POST to the server and returns true on code 200.
        assertTrue(task("pushId", 0).process());

        List<PushServer.Request> requests = server.getRequests();
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0).method);
        // The signature is the MD5 of "=a1appKey": the alias pair with the app key appended.
        assertEquals(md5("=a1appKey"), requests.get(0).params.get(""));
        assertEquals("200", sentStatus().getCode());
        TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // dispatch returns the handler it chose for the broadcast Intent; it must be
        // SubAliasHandler, and that handler passes the status to the callback.
        assertTrue(PushCore.getInstance(app).setHandlerCallback(callback).dispatch(sent.get(sent.size() - 1), null)
                instanceof SubAliasHandler);
        assertEquals("[onSubAliasStatus]", callback.calls.toString());
        assertEquals("200", ((SubAliasStatus) callback.values.get(0)).getCode());
    }

    @Test
    public void unreachableServerGivesAnErrorStatus() throws Exception {
        // With the server stopped the request cannot connect, so process returns false and the
        // broadcast status carries code "0".
        server.stop();
        assertFalse(task("pushId", 0).process());
        assertEquals("0", sentStatus().getCode());
    }

    /** The invalid-parameter and stored-alias statuses carry the hidden code "": a status without a code is an error. */
    @Test
    public void statusesWithTheHiddenCodeAreErrors() {
        // A null push id and mode 2 both fail before any request is sent, as the empty request
        // list below confirms.
        for (SubAliasTask task : new SubAliasTask[]{task(null, 0), task("pushId", 2)}) {
            assertFalse(task.process());
            assertEquals("", sentStatus().getCode());
        }
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void serverAnswerWithoutCodeIsAnError() {
        // Replaces the answer with a body that has no code, so the status's code is null and
        // process returns false.
        server.answer("/", 200, "{}");
        assertFalse(task("pushId", 0).process());
        assertNull(sentStatus().getCode());
    }

    @Test
    public void buildersSignTheirParametersAndUseTheirMethod() throws Exception {
        PushRequestBuilder api = new PushRequestBuilder(app);
        // Sent as a GET whose signature covers the alias and secret; its result is the raw
        // response body.
        PushResponse<?> get = api.buildSecondaryRequest("appId", "secret", "alias");
        assertTrue(get.isSuccess());
        assertTrue(((String) get.getResult()).contains("\"code\":\"200\""));
        // The two switch requests are POSTs signed with "=secret" alone, as the assertions on
        // requests 1 and 2 show.
        api.buildSwitchRequest("appId", "secret", "eso", true);
        api.buildTypedSwitchRequest("appId", "secret", "pushId", 3, false);
        File log = new File(app.getCacheDir(), "log.txt");
        // An empty file is enough for the upload request; its file part is checked by name below.
        new FileOutputStream(log).close();
        api.buildUploadRequest("appId", "secret", "alias", log);

        List<PushServer.Request> requests = server.getRequests();
        // Requests are recorded in the order they were sent, so index 0 is the secondary request
        // and index 3 the upload.
        assertEquals("GET", requests.get(0).method);
        assertEquals(md5("=aliassecret"), requests.get(0).params.get(""));
        assertEquals("POST", requests.get(1).method);
        assertEquals(md5("=secret"), requests.get(1).params.get(""));
        assertEquals(md5("=secret"), requests.get(2).params.get(""));
        assertEquals("the file part, named \"\" as well, comes last", "log.txt", requests.get(3).params.get(""));
    }
}
