/*
 * Starts PushService under Robolectric and checks the start time is recorded. It then runs
 * initDelegates with the cleaner's last time reset, a context that counts getFilesDir calls, and
 * the upload URL pointed at the local stub server. The test waits until the files directory has
 * been read, then checks that no request reached the server. setUp saves PushConfig.context and
 * the upload URL, and tearDown restores both and stops the server.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.stub.HttpServer;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest extends CoreTestBase {
    private HttpServer server;
    private Context context;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new HttpServer();
        context = PushConfig.context;
        url = SDKUrlConfig.getBiUploadServiceUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        PushConfig.context = context;
        SDKUrlConfig.setBiUploadServiceUrl(url);
    }

    @Test
    public void aStartIsRecordedAndTheTimersStartTheUploadWhichFindsNoHistoryUnderTheHiddenFileName() throws Exception {
        long before = System.currentTimeMillis();
        // Creating the service and delivering one start command (flags 0, start id 1) sets
        // lastRecordTime to at least the time taken just before.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue("the start is recorded", PushConfig.lastRecordTime >= before);
        Field cleaner = PushCommandHandler.class.getDeclaredField("cacheCleaner");
        cleaner.setAccessible(true);
        ((CacheCleaner) cleaner.get(null)).setLastTime(0L);
        AtomicInteger reads = new AtomicInteger();
        // Wraps the application so each getFilesDir call is counted; await below waits for the
        // first one.
        PushConfig.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                reads.incrementAndGet();
                return super.getFilesDir();
            }
        };
        SDKUrlConfig.setBiUploadServiceUrl(server.url("/bi"));

        PushCommandHandler.initDelegates();

        await(() -> reads.get() > 0);
        // the history file's name is hidden (""): its path is the files directory, which reads as no history
        Thread.sleep(200);
        assertEquals(0, server.requests.size());
    }
}
