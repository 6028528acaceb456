/*
 * Unit tests for HttpRequest handling by EncryptedHttpTask and HttpTask against the local stub
 * HttpServer, with no core started. The Request subclass records every response and error it is
 * handed. setUp starts a fresh server before each test. tearDown stops it and restores
 * SdkConfig.maxHttpBodyKb, which two tests lower to 1 KB.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.stub.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    private HttpServer server;
    /**
     * Read when the test instance is built; JUnit builds one per test, so this is the limit before
     * the test changes it.
     */
    private final int maxBodyKb = SdkConfig.maxHttpBodyKb;

    /** Records what the tasks hand back. */
    static final class Request extends HttpRequest {
        /**
         * Kept in call order so tests can count calls and compare the recorded exception with the
         * task's own.
         */
        final List<Exception> errors = new ArrayList<>();
        final List<byte[]> responses = new ArrayList<>();

        Request(String url, byte[] body) {
            super(url);
            // Assigned after super(url); the tasks may replace this field, which the tests compare
            // afterwards.
            this.body = body;
        }

        @Override
        public int getActionCode() {
            return 0;
        }

        @Override
        public void onResponse(byte[] data) {
            responses.add(data);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new HttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
        SdkConfig.maxHttpBodyKb = maxBodyKb;
    }

    @Test
    public void anEncryptedPostEncodesItsBodyAndStillFailsOnTheHiddenMethod() {
        byte[] body = "{\"k\":1}".getBytes();
        // A copy is passed so the original bytes remain to compute the expected Base64 text.
        Request request = new Request(server.url("/bi"), body.clone());

        new EncryptedHttpTask(request).execute();

        // The request's body field now holds the Base64 encoding without line breaks, e.g. {"k":1}
        // becomes eyJrIjoxfQ==.
        assertArrayEquals(Base64.encode(body, Base64.NO_WRAP), request.body);
        // setRequestMethod("") throws before the body is sent
        assertEquals(0, server.requests.size());
        assertEquals(1, request.errors.size());
    }

    @Test
    public void anEncryptedBodyOverTheLimitIsDroppedWithoutATryOrAnError() {
        SdkConfig.maxHttpBodyKb = 1;
        // 1025 bytes is one more than 1 KB (1024), so the body is over the limit.
        byte[] body = new byte[1025];
        Request request = new Request(server.url("/bi"), body);

        new EncryptedHttpTask(request).execute();

        // assertSame shows the body was left as is, not encoded, and no error reached the request.
        assertSame(body, request.body);
        assertTrue(request.errors.isEmpty());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void aSingleTryTaskFailsInTheSchedulerWhichKeepsTheError() {
        Request request = new Request(server.url("/once"), "x".getBytes());
        HttpTask task = new HttpTask(request);

        // run inline: setRequestMethod("") (hidden) fails the POST, so the task throws to the scheduler
        assertFalse(TaskExecutor.getInstance().execute(task, true, false));

        assertTrue(task.cancelled);
        assertSame(request.errors.get(0), task.error);
        assertEquals(1, request.errors.size());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void aSingleTryTaskOverTheLimitIsAbortedWithoutAnError() {
        SdkConfig.maxHttpBodyKb = 1;
        Request request = new Request(server.url("/once"), new byte[1025]);
        HttpTask task = new HttpTask(request);

        // Over the limit the inline run returns true, marks the task finished and records no error
        // anywhere.
        assertTrue(TaskExecutor.getInstance().execute(task, true, false));

        assertTrue(task.finished);
        assertNull(task.error);
        assertTrue(request.errors.isEmpty());
    }

    @Test
    public void aResponseSucceedsOnlyWhenBytesFiveAndSixSayOk() {
        HttpRequest request = new HttpRequest(server.url("/")) {
            @Override
            public int getActionCode() {
                return 0;
            }
        };
        // "12345ok" has 'o' and 'k' at indexes 5 and 6, so it succeeds; "1234ok" is one byte short
        // and null has no bytes, and each later call sets success back to false.
        request.onResponse("12345ok".getBytes());
        assertTrue(request.success);
        request.onResponse("12345ko".getBytes());
        assertFalse(request.success);
        request.onResponse("1234ok".getBytes());
        assertFalse(request.success);
        request.onResponse(null);
        assertFalse(request.success);
    }
}
