package com.meizu.cloud.pushsdk.handler.impl.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.TestSupport;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.stub.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent pushIntent = new Intent("").putExtra("", "");
    private final List<MessageV3> shown = new ArrayList<MessageV3>();
    private final NotificationCallback show = new NotificationCallback() {
        @Override
        public void show(MessageV3 message) {
            shown.add(message);
        }
    };
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notificationIsShownThenReportedAfterItsDelay() throws Exception {
        final MessageV3 message = MessageV3Parser.parse("{\"taskId\":\"t1\",\"packageName\":\"p\",\"delayedReportMillis\":300}");
        NotificationHandler handler = new NotificationHandler(app, null) {
            @Override
            protected MessageV3 getMessageFromIntent(Intent intent) {
                return message;
            }
        };
        long start = System.currentTimeMillis();

        assertTrue(handler.process(pushIntent, show));

        assertEquals(1, shown.size());
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals("notification", request.params.get("type"));
        assertEquals("t1", request.params.get("taskId"));
    }

    @Test
    public void reportHandlerAndMissingCallbackShowNothingButReport() throws Exception {
        final MessageV3 message = MessageV3Parser.parse("{\"taskId\":\"t2\"}");
        new ReportHandler(app, null) {
            @Override
            protected MessageV3 getMessageFromIntent(Intent intent) {
                return message;
            }
        }.process(pushIntent, show);
        new NotificationHandler(app, null) {
            @Override
            protected MessageV3 getMessageFromIntent(Intent intent) {
                return message;
            }
        }.process(pushIntent, null);
        assertTrue(shown.isEmpty());
        assertEquals(2, TestSupport.awaitRequests(server, 2).size());
    }

    /** The cache keeps the newest Intent per package; on the flush broadcast all but the last are sent silent. */
    @Test
    public void cachedIntentsAreReplayedNewestPerPackageOnlyTheLastWithAlerts() throws Exception {
        IntentCache cache = new IntentCache(app);
        MessageV3 a1 = MessageV3Parser.parse("{\"taskId\":\"a1\",\"packageName\":\"a\"}");
        MessageV3 b = MessageV3Parser.parse("{\"taskId\":\"b\",\"packageName\":\"b\"}");
        MessageV3 a2 = MessageV3Parser.parse("{\"taskId\":\"a2\",\"packageName\":\"a\"}");
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", a1), "a");
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", b), "b");
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", a2), "a");
        cache.cacheIntent(new Intent("x"), "");

        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> started = new ArrayList<Intent>();
        long end = System.currentTimeMillis() + 6000;
        while (started.size() < 2 && System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                started.add(next);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals(2, started.size());
        assertEquals("b", ((MessageV3) started.get(0).getParcelableExtra("")).getTaskId());
        assertEquals("a2", ((MessageV3) started.get(1).getParcelableExtra("")).getTaskId());
        assertFalse(b.getAdvanceSetting().getNotifyType().isSound());
        assertNull(b.getAdvanceSettingEx().getSoundTitle());
        assertTrue(a2.getAdvanceSetting().getNotifyType().isVibrate());
    }
}
