/*
 * Tests DeviceReporter's daily upload and HttpUtil's POST against a local HttpServer. setUp points
 * the upload URL at the server and the context at the Robolectric application, and tearDown stops
 * the server and restores both. Results come through a callback, which the test collects in a
 * blocking queue.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.properties.PropertyFileStore;
import com.igexin.push.stub.HttpServer;

import java.net.ProtocolException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    private Application app;
    private Context savedContext;
    private String savedUrl;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        savedContext = PushConfig.context;
        savedUrl = SDKUrlConfig.getBiUploadServiceUrl();
        PushConfig.context = app;
        server = new HttpServer();
        // Requests from DeviceReporter or HttpUtil go to this local server, so an empty
        // server.requests shows none reached it.
        SDKUrlConfig.setBiUploadServiceUrl(server.url("/bi"));
    }

    @After
    public void tearDown() {
        server.stop();
        SDKUrlConfig.setBiUploadServiceUrl(savedUrl);
        PushConfig.context = savedContext;
    }

    /**
     * A due report stamps the day, then fails before the server: the charset of the encoded info is hidden ("").
     * A second report the same day is not due. Both report false.
     */
    @Test
    public void dailyReportFailsBeforeTheServerWithHiddenCharset() throws Exception {
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        DeviceReporter.uploadBiInfo(results::add, app);
        // poll waits up to ten seconds and gives null on timeout, so a callback that never fires
        // fails the assertion instead of hanging the test.
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
        // A positive stored time shows the day was stamped before the encoding failed.
        long stamped = PropertyFileStore.getInstance().getLong(""); // key hidden ("")
        assertTrue(stamped > 0);

        DeviceReporter.uploadBiInfo(results::add, app);
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
        // The unchanged stamp shows the second call stopped before stamping, since the report was
        // not due yet.
        assertEquals(stamped, PropertyFileStore.getInstance().getLong(""));
        assertTrue(server.requests.isEmpty());
    }

    /** The request method is hidden (""): setRequestMethod("") throws before anything is sent. */
    @Test
    public void postBytesFailsWithHiddenMethod() {
        assertThrows(ProtocolException.class, () -> HttpUtil.postBytes(SDKUrlConfig.getBiUploadServiceUrl(), new byte[] {1}));
        assertTrue(server.requests.isEmpty());
    }
}
