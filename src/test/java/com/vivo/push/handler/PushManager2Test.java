package com.vivo.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushServiceApp;
import com.vivo.push.message.ClientStatusCommand;
import com.vivo.push.message.CountMessage;
import com.vivo.push.message.PageCommand;
import com.vivo.push.message.SetTagsCommand;
import com.vivo.push.message.TimestampMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.ImageHost;
import com.vivo.push.util.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The push client's jobs, each started through PushManager2 as the SDK's receiver does. */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {
    static final String SERVICE = "com.pushservice.host";

    Application app;
    PushServiceApp service;
    Callback callback;
    ImageHost images;

    /** The app's callback: keeps what it was told. */
    static final class Callback implements PushMessageCallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        volatile boolean showsItself;
        volatile UnvarnishedMessage passThrough;
        volatile UPSNotificationMessage clicked;

        @Override
        public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
            calls.add("arrived " + message.getTitle());
            return showsItself;
        }

        @Override
        public boolean isAllowNet(Context context) {
            return true;
        }

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            passThrough = message;
            calls.add("passThrough");
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            clicked = message;
            calls.add("clicked");
        }

        @Override
        public void onAliasTagsSet(Context context, int code, List<String> aliases, List<String> tags, String id) {
            calls.add("set " + code + " " + aliases + " " + tags);
        }

        @Override
        public void onAliasTagsDeleted(Context context, int code, List<String> aliases, List<String> tags, String id) {
            calls.add("deleted " + code + " " + aliases + " " + tags);
        }

        @Override
        public void onCommandResult(Context context, String sessionId, int code) {
            calls.add("result " + sessionId + " " + code);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installService(true);
        service = PushServiceApp.register(app);
        callback = new Callback();
        images = new ImageHost();
        Logger.setDebugMode(false);
        PushManager2.getInstance().initialize(app, callback);
    }

    @After
    public void tearDown() {
        images.stop();
    }

    void installService(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE;
        info.versionCode = 1500;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the task thread and the main looper until both are idle. */
    static void drain() throws Exception {
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A command from the push service whose fields all stand under the one hidden key "". */
    static Intent incoming(int code, String value) {
        ClientCommand command = new ClientCommand(code);
        command.putString("", value);
        return command.toIntent();
    }

    void receive(Intent intent) throws Exception {
        assertTrue(PushManager2.getInstance().onReceive(app, intent));
        drain();
    }

    /** The event code of each statistics event (2012) the service got; its id stands under "". */
    List<Long> events() {
        List<Long> ids = new ArrayList<>();
        for (Intent intent : service.received) {
            if (ClientCommand.fromIntent(intent).getCode() == 2012) {
                ids.add(intent.getBundleExtra("data").getLong(""));
            }
        }
        return ids;
    }

    String itemJson(int skipType, String skipContent) throws Exception {
        return new JSONObject().put("title", "Hello").put("content", "World").put("skipType", skipType)
                .put("skipContent", skipContent).put("iconUrl", images.url("/pic.png"))
                .put("params", new JSONObject().put("k", "v")).toString();
    }

    List<StatusBarNotification> shown() {
        return Arrays.asList(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications());
    }

    // A notification arrives, its icon is loaded from the host and it is posted; the service
    // gets the receipt (2013) and the shown event (6). The hidden keys collide, so its id is -1.
    @Test
    public void notificationIsShown() throws Exception {
        receive(incoming(4, itemJson(3, null)));
        assertEquals(Collections.singletonList("arrived Hello"), callback.calls);
        assertEquals(Collections.singletonList("/pic.png"), images.requests);
        assertEquals(1, shown().size());
        StatusBarNotification posted = shown().get(0);
        assertEquals(-1, posted.getId());
        assertEquals("Hello", posted.getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.getNotification().extras.get(Notification.EXTRA_LARGE_ICON));
        assertEquals(Arrays.asList(2013, 2012), service.codes());
        assertEquals(Collections.singletonList(6L), events());
    }

    // The branches of the notification job: the app shows it itself (2120), push is off (1020),
    // verification is on and fails since the key store is hidden (1021).
    @Test
    public void notificationBranches() throws Exception {
        callback.showsItself = true;
        receive(incoming(4, itemJson(3, null)));
        assertEquals(Collections.singletonList(2120L), events());
        assertTrue(shown().isEmpty());

        app.getSharedPreferences(ClientConfigManagerImpl.PREFS, 0).edit().putBoolean("enable_push", false).commit();
        receive(incoming(4, itemJson(3, null)));
        assertEquals(Arrays.asList(2120L, 1020L), events());

        app.getSharedPreferences(ClientConfigManagerImpl.PREFS, 0).edit().clear().commit();
        app.getSharedPreferences(PushManager2.PREFS, 0).edit().putBoolean("verify_message", true).commit();
        receive(incoming(4, itemJson(3, null)));
        assertEquals(Arrays.asList(2120L, 1020L, 1021L), events());
        assertEquals(1, callback.calls.size());
    }

    // A pass-through message reaches the app.
    @Test
    public void passThroughReachesApp() throws Exception {
        receive(incoming(3, new JSONObject().put("message", "hi").put("params",
                new JSONObject().put("a", "1")).toString()));
        assertEquals("hi", callback.passThrough.getMessage());
        assertEquals("1", callback.passThrough.getParams().get("a"));
        assertEquals(-1, callback.passThrough.getMsgId());
        assertEquals(Collections.singletonList(2013), service.codes());
    }

    // A click comes back to the receiver. Decoded, the click's request id is not the app's
    // package (keys collide), or its notification is lost, so the click ends on the error path.
    @Test
    public void clickThroughReceiverEndsOnErrorPath() throws Exception {
        receive(incoming(4, itemJson(3, null)));
        Intent click = shadowOf(shown().get(0).getNotification().contentIntent).getSavedIntent();
        assertEquals(5, ClientCommand.fromIntent(click).getCode());
        receive(click);
        receive(incoming(5, itemJson(3, null)));
        assertNull(callback.clicked);
        assertEquals(1, shown().size());
    }

    // The repeal of message -1 (what a blank TimestampMessage decodes to) removes the
    // notification of that id and reports 1031; with nothing shown nothing is reported. With
    // verification on the repeal's alias is checked first, in debug mode or not: it fails (1021)
    // and the notification stays.
    @Test
    public void repealRemovesNotification() throws Exception {
        receive(new TimestampMessage().encode().toIntent());
        assertTrue(events().isEmpty());
        receive(incoming(4, itemJson(3, null)));
        assertEquals(1, shown().size());
        Logger.setDebugMode(true);
        receive(new TimestampMessage().encode().toIntent());
        assertTrue(shown().isEmpty());
        assertEquals(Arrays.asList(6L, 1031L), events());

        receive(incoming(4, itemJson(3, null)));
        app.getSharedPreferences(PushManager2.PREFS, 0).edit().putBoolean("verify_message", true).commit();
        receive(new TimestampMessage().encode().toIntent());
        assertEquals(1, shown().size());
        assertEquals(Arrays.asList(6L, 1031L, 6L, 1021L), events());
        Logger.setDebugMode(false);
        receive(new TimestampMessage().encode().toIntent());
        assertEquals(1, shown().size());
        assertEquals(Arrays.asList(6L, 1031L, 6L, 1021L, 1021L), events());
    }

    // Alias and tag results. With the prefixes hidden every entry is a delete: only the
    // first alias is removed from the store and the app is told.
    @Test
    public void aliasTagResultsReachApp() throws Exception {
        PushManager2.getInstance().storeAliases(Arrays.asList("a", "b"));
        ClientCommand command = new ClientCommand(CommandHandlerFactory.ALIAS_TAG_RESULT);
        command.putStringArrayList("", new ArrayList<>(Arrays.asList("a", "t")));
        receive(command.toIntent());
        assertEquals(Collections.singletonList("deleted 0 [a, t] [a, t]"), callback.calls);
        assertEquals(Collections.singleton("b"),
                app.getSharedPreferences(PushManager2.PREFS, 0).getStringSet("aliases", null));
    }

    // The component toggle acts only outside the app's main process; page and size 2 turn
    // the SDK off there. Its hidden actions find no component, so nothing is switched.
    @Test
    public void componentToggleReleasesSdkOutsideMainProcess() throws Exception {
        ClientCommand command = new ClientCommand(12);
        command.putInt("", 2);
        receive(command.toIntent());
        assertTrue(PushManager2.getInstance().isEnabled());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        receive(command.toIntent());
        assertFalse(PushManager2.getInstance().isEnabled());
        assertFalse(ComponentToggle.enableService(app));
        assertFalse(ComponentToggle.disableService(app));
    }

    // App commands are checked and forwarded to the push service app.
    @Test
    public void appCommandsAreCheckedAndForwarded() throws Exception {
        ArrayList<String> tags = new ArrayList<>(Collections.singletonList("t"));
        PushManager2.getInstance().sendCommand(new SetTagsCommand(true, app.getPackageName(), tags));
        drain();
        assertEquals("no session id", Collections.singletonList("result null 1002"), callback.calls);
        assertTrue(service.codes().isEmpty());

        SetTagsCommand good = new SetTagsCommand(true, null, tags);
        good.setSessionId("s1");
        PushManager2.getInstance().sendCommand(good);
        drain();
        assertEquals(Collections.singletonList(2002), service.codes());
        assertEquals(1, callback.calls.size());

        PushManager2.getInstance().sendCommand(new CountMessage());
        drain();
        assertEquals("the app's receiver leaves it", Arrays.asList(2002, 2011), service.codes());
    }

    // The service app disabled: results 1005 and 1004, then only a ping goes; missing: nothing goes.
    // A debug switch (2011) from the service turns the client's debug log on.
    @Test
    public void blockedOrMissingServiceAndDebugSwitch() throws Exception {
        installService(false);
        SetTagsCommand command = new SetTagsCommand(false, app.getPackageName(), new ArrayList<String>());
        command.setSessionId("s2");
        PushManager2.getInstance().sendCommand(command);
        drain();
        assertEquals(Arrays.asList("result s2 1005", "result s2 1004"), callback.calls);
        assertEquals(Collections.singletonList(2001), service.codes());

        shadowOf(app.getPackageManager()).removePackage(SERVICE);
        PushManager2.getInstance().sendCommand(new ClientStatusCommand());
        ClientCommand debug = new ClientCommand(2011);
        debug.putInt("", 1);
        receive(debug.toIntent());
        assertTrue(Logger.isDebugMode());
        assertEquals(1, service.codes().size());
    }

    // A service command in debug mode resets the client: its aliases go, its verification switch stays.
    @Test
    public void debugResetKeepsVerification() throws Exception {
        app.getSharedPreferences(ClientConfigManagerImpl.PREFS, 0).edit().putBoolean("debug", true).commit();
        app.getSharedPreferences(PushManager2.PREFS, 0).edit().putBoolean("verify_message", true).commit();
        PushManager2.getInstance().storeAliases(Arrays.asList("a"));
        PushManager2.getInstance().sendCommand(new PushCommand(2009) { });
        drain();
        assertFalse(app.getSharedPreferences(PushManager2.PREFS, 0).contains("aliases"));
        assertTrue(PushManager2.getInstance().shouldVerifyMessage());
    }

    // A client status request makes the client report its package (app info, 2006).
    @Test
    public void packageIsReported() throws Exception {
        receive(new ClientStatusCommand().encode().toIntent());
        assertEquals(Collections.singletonList(2006), service.codes());
    }

    // The paging numbers are kept; offset and count share the hidden key.
    @Test
    public void pagingIsKept() throws Exception {
        receive(new PageCommand().encode().toIntent());
        assertEquals(-1, app.getSharedPreferences(PushManager2.PREFS, 0).getInt("", 0));
    }

    // Commands the client does not take, or with push off, run nothing.
    @Test
    public void unknownCodesAndPushOffRunNothing() throws Exception {
        assertFalse(PushManager2.getInstance().onReceive(app, new Intent(ClientCommand.ACTION)));
        assertFalse(PushManager2.getInstance().onReceive(app, incoming(6, "x")));
        PushManager2.getInstance().initialize(app, null);
        assertFalse(PushManager2.getInstance().onReceive(app, incoming(3, "{}")));
    }
}
