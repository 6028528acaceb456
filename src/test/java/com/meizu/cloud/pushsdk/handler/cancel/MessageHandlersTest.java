/*
 * Drives the push SDK's message handlers (advertisement, upload, result, cancel, click, report and
 * pass-through) by building Intents and calling their entry points. Each test then checks four
 * things: what the RecordingCallback saw, which activities and notifications the Robolectric
 * shadows hold, what shared preferences contain, and what requests a loopback PushServer received.
 * setUp starts a new server for each test and tearDown stops it, so request counts never carry
 * over between tests. Reports reach the server apart from the handler call. Tests therefore wait
 * with awaitRequests, then sleep 200 ms and count again, so a duplicate report sent a little later
 * still fails the test.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.impl.notification.ReportHandler;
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
 * The message handlers under handler/cancel and the report handler, each given push Intents through its own entry,
 * {@code process}.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the name of each callback method in calls and its argument in values, both in call
     * order. JUnit builds a new test instance per test, so both lists start empty in every test.
     */
    private final TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
    /**
     * Assigned in setUp; the handlers send their reports to this server, and tests read them back
     * through getRequests and awaitRequests.
     */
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
        // Parses the JSON into the MessageV3 that the type-family and report handlers expect as a
        // parcelled extra.
        return MessageV3Parser.parse(json);
    }

    /** A push Intent of the type family (the result and message handlers). */
    private static Intent typeIntent() {
        return new Intent("").putExtra(BaseHandler.EXTRA_TYPE, "");
    }

    /** A push Intent of the method family (click and pass-through) that carries {@code json}. */
    private static Intent methodIntent(String json) {
        return new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "").putExtra("", json);
    }

    private static String type(PushServer.Request request) {
        // The "type" parameter names the kind of report, such as "message", "click",
        // "notification_cancel" or "result_0"; most assertions below key on it.
        return request.params.get("type");
    }

    @Test
    public void advertisementIsRecordedDeliveredAndReportedOnce() throws Exception {
        // The advertisement block has two roles: adPackage names the preference file that gets a
        // timestamp, and adInstallPackage is the package sent with the advertisement report.
        MessageV3 message = message("{\"taskId\":\"t1\",\"title\":\"T\",\"content\":\"C\",\"packageName\":\"p\","
                + "\"advertisement\":{\"adPackage\":\"ad.app\",\"adInstallPackage\":\"ad.store\"}}");

        assertTrue(new AdvertisementMessageHandler(app, callback).process(typeIntent().putExtra("", message), null));

        assertEquals("[onPushMessage]", callback.calls.toString());
        assertEquals("t1", ((MzPushMessage) callback.values.get(0)).getTaskId());
        // The timestamp lives in the preference file "pushsdk_" + adPackage; the default 0 would
        // mean the handler never wrote it.
        assertTrue(app.getSharedPreferences("pushsdk_ad.app", Context.MODE_PRIVATE).getLong("timestamp", 0) > 0);
        List<PushServer.Request> requests = TestSupport.awaitRequests(server, 2);
        Thread.sleep(200);
        // Two requests after the 200 ms wait means each of the two reports went out exactly once.
        assertEquals(2, server.getRequests().size());
        // The two reports can arrive in either order, so they are compared as a set of
        // type:package pairs: the ad report carries "ad.store" (adInstallPackage) and the message
        // report carries "p" (packageName).
        java.util.Set<String> types = new java.util.HashSet<String>();
        for (PushServer.Request r : requests) {
            types.add(type(r) + ":" + r.params.get("package"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("advertisement:ad.store", "message:p")), types);
    }

    @Test
    public void advertisementWithoutTitleIsReportedButNotDelivered() throws Exception {
        new AdvertisementMessageHandler(app, callback)
                .process(typeIntent().putExtra("", message("{\"taskId\":\"t1\",\"content\":\"C\"}")), null);
        // Without a title the message never reaches onPushMessage, but the "message" report is
        // still sent.
        assertTrue(callback.calls.isEmpty());
        assertEquals("message", type(TestSupport.awaitRequests(server, 1).get(0)));
    }

    @Test
    public void uploadMessageIsDeliveredAndReportedOnce() throws Exception {
        new UploadMessageHandler(app, callback)
                .process(typeIntent().putExtra("", message("{\"taskId\":\"t2\",\"packageName\":\"p\"}")), null);
        assertEquals("[onPushMessage]", callback.calls.toString());
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("message", type(request));
        assertEquals("t2", request.params.get("taskId"));
        Thread.sleep(200);
        // One request after the wait shows the upload message was not reported a second time.
        assertEquals(1, server.getRequests().size());
    }

    /**
     * The result Intent's fields all sit under one key: with none set, retries 0 give a "result 0" report; with a
     * number there, it is the state and the retries, and the retries choose the report (2: none).
     */
    @Test
    public void resultIntentIsReportedByItsRetries() throws Exception {
        ResultMessageHandler handler = new ResultMessageHandler(app, callback);
        // The Intent carries no number, so the handler falls back to retries 0 and sends
        // "result_0" with the app's own package.
        assertTrue(handler.process(typeIntent(), null));
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("result_0", type(request));
        assertEquals(app.getPackageName(), request.params.get("package"));

        // Retries -2, -1 and 1 each give a report named after them; retries 2 gives none.
        for (int retries : new int[]{-2, -1, 1, 2}) {
            handler.process(typeIntent().putExtra("", retries), null);
        }
        // Four requests in total: the earlier result_0 plus result_-2, result_-1 and result_1.
        // After the sleep the count must still be 4, which shows retries 2 added nothing.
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
        // The third argument holds the task fields that are reported, and "7" becomes the notify
        // id, as the next assertion confirms.
        TaskInfo taskInfo = new TaskInfo("{}", "some.app",
                "{\"\":{},\"taskId\":\"t3\",\"deviceId\":\"d3\",\"seqId\":\"s3\",\"pushTimestamp\":9}", "7", "title");
        assertEquals(7, taskInfo.getNotifyId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a real notification under id 7, so the test can show that cancel handling leaves
        // it in place.
        manager.notify(7, new Notification());

        // Calls handle and report directly rather than process, so the TaskInfo is given to the
        // handler as it is.
        handler.handle(taskInfo, null);
        handler.report(taskInfo);

        // The notification with id 7 is still active after handle and report.
        assertEquals(1, shadowOf(manager).size());
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("notification_cancel", type(request));
        assertEquals("some.app", request.params.get("package"));
        assertEquals("t3", request.params.get("taskId"));
        assertEquals("d3", request.params.get("deviceId"));
        // The numeric pushTimestamp 9 is sent as the string "9".
        assertEquals("9", request.params.get("pushTimestamp"));
    }

    @Test
    public void clickOpensTheLauncherWithParamsAndReports() throws Exception {
        ComponentName main = new ComponentName(app.getPackageName(), "Main");
        // Registers an activity "Main" for MAIN/LAUNCHER in the app's package, so a clickType 0
        // click has a launcher activity to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // Seeds package "p" with 5; after the click, message_count reads 0, and the default -1
        // would have meant no value was written.
        AliasStore.save(app, "p", 5);
        // The uploadDataPackageName matches this app, so the click is handled (compare
        // clickForAnotherAppIsDropped). clickType 0 opens the launcher, and params k=v become
        // Intent extras.
        Intent click = methodIntent("{\"taskId\":\"t4\",\"title\":\"T\",\"content\":\"C\",\"packageName\":\"p\","
                + "\"uploadDataPackageName\":\"" + app.getPackageName() + "\",\"clickType\":0,\"params\":{\"k\":\"v\"}}");

        assertTrue(new NotificationClickHandler(app, callback).process(click, null));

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
        // clickType 1 starts the named activity class inside the uriPackageName package and copies
        // params into its extras.
        handler.process(methodIntent("{\"title\":\"T\",\"content\":\"C\",\"uriPackageName\":\"a.b\","
                + "\"clickType\":1,\"activity\":\"a.b.Open\",\"params\":{\"k\":\"v\"}}"), null);
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("a.b", "a.b.Open"), activity.getComponent());
        assertEquals("v", activity.getStringExtra("k"));

        // clickType 2 starts an Intent whose data is webUrl, restricted to the uriPackageName
        // package.
        handler.process(methodIntent("{\"uriPackageName\":\"c.d\",\"clickType\":2,\"webUrl\":\"https://x.test/p\"}"),
                null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("https://x.test/p", view.getDataString());
        assertEquals("c.d", view.getPackage());

        // clickType 3 starts no activity.
        handler.process(methodIntent("{\"clickType\":3}"), null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Across the three clicks, onNotificationClicked was recorded only once.
        assertEquals("[onNotificationClicked]", callback.calls.toString());
    }

    @Test
    public void clickForAnotherAppIsDropped() {
        // A click whose uploadDataPackageName is another app's package is still accepted (true),
        // but nothing is started and no callback is made.
        assertTrue(new NotificationClickHandler(app, callback)
                .process(methodIntent("{\"title\":\"T\",\"content\":\"C\",\"uploadDataPackageName\":\"other.app\"}"), null));
        assertTrue(callback.calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A click in the older serialized form takes its task and texts from it, the rest from the extra JSON. */
    @Test
    public void clickMessageIsRestoredFromTheSerializedFormAndTheExtraJson() throws Exception {
        // The message is an empty MPushMessage, while taskId and seqId arrive in the extra JSON
        // and the device id comes in its own extra.
        Intent click = new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "").putExtra("", new MPushMessage())
                .putExtra(BaseHandler.EXTRA_EXTRA, "{\"taskId\":\"t5\",\"seqId\":\"s5\"}")
                .putExtra(BaseHandler.EXTRA_DEVICE_ID, "d5");
        assertTrue(new NotificationClickHandler(app, callback).process(click, null));
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("click", type(request));
        assertEquals("s5", request.params.get("seqId"));
        assertEquals("d5", request.params.get("deviceId"));
        // The report takes taskId from the empty serialized message (empty), not from the JSON's
        // "t5", while seqId and deviceId come from the JSON and the device-id extra.
        assertEquals("the serialized form's task id (none), not the JSON's", "", request.params.get("taskId"));
    }

    @Test
    public void clickWithoutMessageIsDropped() {
        // An Intent with only the method extra and no message is accepted, but it triggers
        // nothing.
        assertTrue(new NotificationClickHandler(app, callback)
                .process(new Intent("").putExtra(BaseHandler.EXTRA_METHOD, ""), null));
        assertTrue(callback.calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A report Intent's message is reported as a notification event (code 0: nothing else is done). */
    @Test
    public void reportIntentIsReported() throws Exception {
        Intent report = new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "")
                .putExtra("", message("{\"taskId\":\"t8\",\"uploadDataPackageName\":\"p8\"}"));
        assertTrue(new ReportHandler(app, callback).process(report, null));
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        assertEquals("notification", type(request));
        assertEquals("t8", request.params.get("taskId"));
        assertEquals("p8", request.params.get("package"));
        // Reporting alone makes no callback.
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void passThroughDeliversJsonOrParcelledMessage() {
        PassThroughHandler handler = new PassThroughHandler(app, callback);
        // The first call passes the message as a JSON string and the second as a parcelled
        // MessageV3; both reach the callback as MzPushMessage, in order.
        handler.process(methodIntent("{\"taskId\":\"t6\"}"), null);
        handler.process(new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "").putExtra("", message("{\"taskId\":\"t7\"}")), null);
        assertEquals("[onPassThroughMessage, onPassThroughMessage]", callback.calls.toString());
        assertEquals("t6", ((MzPushMessage) callback.values.get(0)).getTaskId());
        assertEquals("t7", ((MzPushMessage) callback.values.get(1)).getTaskId());
    }
}
