package com.meizu.cloud.pushsdk.handler.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meizu.cloud.pushsdk.TestSupport;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.handler.model.TaskInfo;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.stub.PushServer;
import com.meizu.cloud.pushsdk.util.AliasStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The message handlers under handler/cancel. A push Intent carries its method and its message under the same hidden
 * key, so the tests that deliver a message hand it to the handler's own read hook, as the real key would.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
    private final Intent pushIntent = new Intent("").putExtra("", "");
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MessageV3 message(String json) {
        return MessageV3Parser.parse(json);
    }

    private static String type(PushServer.Request request) {
        return request.params.get("type");
    }

    @Test
    public void advertisementIsRecordedDeliveredAndReportedOnce() throws Exception {
        final MessageV3 message = message("{\"taskId\":\"t1\",\"title\":\"T\",\"content\":\"C\",\"packageName\":\"p\","
                + "\"advertisement\":{\"adPackage\":\"ad.app\",\"adInstallPackage\":\"ad.store\"}}");
        AdvertisementMessageHandler handler = new AdvertisementMessageHandler(app, callback) {
            @Override
            protected MessageV3 parseMessage(Intent intent) {
                return message;
            }
        };

        assertTrue(handler.process(pushIntent, null));

        assertEquals("[onPushMessage]", callback.calls.toString());
        assertEquals("t1", ((MzPushMessage) callback.values.get(0)).getTaskId());
        assertTrue(app.getSharedPreferences("pushsdk_ad.app", Context.MODE_PRIVATE).getLong("timestamp", 0) > 0);
        List<PushServer.Request> requests = TestSupport.awaitRequests(server, 2);
        Thread.sleep(200);
        assertEquals(2, server.getRequests().size());
        java.util.Set<String> types = new java.util.HashSet<String>();
        for (PushServer.Request r : requests) {
            types.add(type(r) + ":" + r.params.get("package"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("advertisement:ad.store", "message:p")), types);
    }

    @Test
    public void advertisementWithoutTitleIsReportedButNotDelivered() throws Exception {
        final MessageV3 message = message("{\"taskId\":\"t1\",\"content\":\"C\"}");
        new AdvertisementMessageHandler(app, callback) {
            @Override
            protected MessageV3 parseMessage(Intent intent) {
                return message;
            }
        }.process(pushIntent, null);
        assertTrue(callback.calls.isEmpty());
        assertEquals("message", type(TestSupport.awaitRequests(server, 1).get(0)));
    }

    @Test
    public void pushIntentReachesNoMessageWhereMethodAndMessageShareTheKey() {
        assertTrue(new AdvertisementMessageHandler(app, callback).process(pushIntent, null));
        assertTrue(new UploadMessageHandler(app, callback).process(pushIntent, null));
        assertTrue(new PassThroughHandler(app, callback).process(pushIntent, null));
        assertTrue(callback.calls.isEmpty());
        try {
            new NotificationClickHandler(app, callback).process(pushIntent, null);
            fail("the \"\" method string is read back as the serialized message");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void uploadMessageIsDeliveredAndReportedOnce() throws Exception {
        final MessageV3 message = message("{\"taskId\":\"t2\",\"packageName\":\"p\"}");
        new UploadMessageHandler(app, callback) {
            @Override
            protected MessageV3 parseMessage(Intent intent) {
                return message;
            }
        }.process(pushIntent, null);
        assertEquals("[onPushMessage]", callback.calls.toString());
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("message", type(request));
        assertEquals("t2", request.params.get("taskId"));
        Thread.sleep(200);
        assertEquals(1, server.getRequests().size());
    }

    /** The result Intent's fields all read back empty; retries 0 and state 0 give a "result 0" report. */
    @Test
    public void resultIntentIsReportedByItsRetries() throws Exception {
        ResultMessageHandler handler = new ResultMessageHandler(app, callback);
        assertTrue(handler.process(pushIntent, null));
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("result_0", type(request));
        assertEquals(app.getPackageName(), request.params.get("package"));

        for (int retries : new int[]{-2, -1, 1, 2}) {
            MessageRecord record = new MessageRecord(message("{\"packageName\":\"p\"}"));
            record.setRetries(retries);
            handler.processMessage(record);
        }
        List<PushServer.Request> all = TestSupport.awaitRequests(server, 4);
        Thread.sleep(200);
        assertEquals(4, server.getRequests().size());
        java.util.Set<String> types = new java.util.HashSet<String>();
        for (PushServer.Request r : all) {
            types.add(type(r));
        }
        assertTrue(types.containsAll(java.util.Arrays.asList("result_-2", "result_-1", "result_0", "result_1")));
    }

    @Test
    public void cancelReportsTheTaskAndLeavesTheNotification() throws Exception {
        CancelNotificationHandler handler = new CancelNotificationHandler(app, callback);
        TaskInfo taskInfo = new TaskInfo("{}", "some.app",
                "{\"\":{},\"taskId\":\"t3\",\"deviceId\":\"d3\",\"seqId\":\"s3\",\"pushTimestamp\":9}", "7", "title");
        assertEquals(7, taskInfo.getNotifyId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification());

        handler.handle(taskInfo, null);
        handler.report(taskInfo);

        assertEquals(1, shadowOf(manager).size());
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("notification_cancel", type(request));
        assertEquals("some.app", request.params.get("package"));
        assertEquals("t3", request.params.get("taskId"));
        assertEquals("d3", request.params.get("deviceId"));
        assertEquals("9", request.params.get("pushTimestamp"));
    }

    @Test
    public void clickOpensTheLauncherWithParamsAndReports() throws Exception {
        ComponentName main = new ComponentName(app.getPackageName(), "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        AliasStore.save(app, "p", 5);
        final MessageV3 message = message("{\"taskId\":\"t4\",\"title\":\"T\",\"content\":\"C\",\"packageName\":\"p\","
                + "\"uploadDataPackageName\":\"" + app.getPackageName() + "\",\"clickType\":0,\"params\":{\"k\":\"v\"}}");
        NotificationClickHandler handler = new NotificationClickHandler(app, callback) {
            @Override
            protected MessageV3 readMessageFromIntent(Intent intent) {
                return message;
            }
        };

        assertTrue(handler.process(pushIntent, null));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("v", started.getStringExtra("k"));
        assertEquals(0, app.getSharedPreferences("pushsdk_p", Context.MODE_PRIVATE).getInt("message_count", -1));
        assertEquals("[onNotificationClicked]", callback.calls.toString());
        assertEquals("click", type(TestSupport.awaitRequests(server, 1).get(0)));
        Thread.sleep(200);
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void clickTypesOpenActivityOrUrl() {
        NotificationClickHandler handler = new NotificationClickHandler(app, callback);
        handler.handleObject(message("{\"title\":\"T\",\"content\":\"C\",\"uploadDataPackageName\":\"a.b\","
                + "\"clickType\":1,\"activity\":\"a.b.Open\",\"params\":{\"k\":\"v\"}}"), null);
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("a.b", "a.b.Open"), activity.getComponent());
        assertEquals("v", activity.getStringExtra("k"));

        handler.handleObject(message("{\"uriPackageName\":\"c.d\",\"clickType\":2,\"webUrl\":\"https://x.test/p\"}"), null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("https://x.test/p", view.getDataString());
        assertEquals("c.d", view.getPackage());

        handler.handleObject(message("{\"clickType\":3}"), null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[onNotificationClicked]", callback.calls.toString());
    }

    @Test
    public void clickForAnotherAppIsDropped() {
        final MessageV3 message = message("{\"title\":\"T\",\"content\":\"C\",\"uploadDataPackageName\":\"other.app\"}");
        assertTrue(new NotificationClickHandler(app, callback) {
            @Override
            protected MessageV3 readMessageFromIntent(Intent intent) {
                return message;
            }
        }.process(pushIntent, null));
        assertTrue(callback.calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickMessageIsReadFromJsonOrFromTheSerializedForm() {
        NotificationClickHandler handler = new NotificationClickHandler(app, callback);
        assertEquals("J", handler.readMessageFromIntent(new Intent().putExtra("", "{\"title\":\"J\"}")).getTitle());
        MPushMessage old = new MPushMessage();
        old.setTaskId("t5");
        old.setTitle("S");
        MessageV3 restored = handler.readMessageFromIntent(new Intent().putExtra("", old));
        assertEquals("S", restored.getTitle());
        assertEquals("t5", restored.getTaskId());
    }

    @Test
    public void passThroughDeliversJsonOrParcelledMessage() {
        PassThroughHandler handler = new PassThroughHandler(app, callback);
        handler.handleObject(handler.readMessage(new Intent().putExtra("", "{\"taskId\":\"t6\"}")), null);
        MessageV3 parcelled = message("{\"taskId\":\"t7\"}");
        assertEquals("t7", handler.readMessage(new Intent().putExtra("", parcelled)).getTaskId());
        assertEquals("[onPassThroughMessage]", callback.calls.toString());
        assertEquals("t6", ((MzPushMessage) callback.values.get(0)).getTaskId());
    }
}
