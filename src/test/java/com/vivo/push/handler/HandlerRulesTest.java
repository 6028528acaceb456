/*
 * Calls the click handler and the pass-through task directly on notification items and messages
 * built in the test. The push manager is initialized with PushManager2Test's recording callback
 * before each test. The click helper shows a notification, runs SkipActionHandler for it and then
 * drains pending work. Each test then checks the started activity, the callback and the active
 * notifications for one skip type. The last test checks signature verification with the
 * verify_message preference off and on.
 */
package com.vivo.push.handler;

import static com.vivo.push.handler.PushManager2Test.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.vivo.push.PushManager2;
import com.vivo.push.message.InsideNotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyAdapterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.HashMap;

/** The click handler's skip types and the message handlers' checks, given decoded messages. */
@RunWith(RobolectricTestRunner.class)
public class HandlerRulesTest {
    /**
     * Set again in each setUp and handed to each handler the helper builds.
     */
    private Application app;
    private PushManager2Test.Callback callback;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        callback = new PushManager2Test.Callback();
        // Registers the recording callback with the singleton before each test, so clicks are
        // reported to this test's instance.
        PushManager2.getInstance().initialize(app, callback);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds an item with title "t", the given skip type and content, and params k=v. It shows the
     * item under notification id 7, then runs the handler for a message with the same id on the
     * test thread.
     */
    private void click(String requestId, int skipType, String skipContent) throws Exception {
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("t");
        item.setSkipType(skipType);
        item.setSkipContent(skipContent);
        item.setParams(new HashMap<>(Collections.singletonMap("k", "v")));
        NotifyAdapterUtil.show(app, item, 7, null, null);
        SkipActionHandler handler = new SkipActionHandler(new InsideNotificationMessage(requestId, 7, item));
        // Sets the context field directly because the handler is built here rather than by the
        // SDK.
        handler.context = app;
        handler.setCallback(callback);
        handler.run();
        // Runs any work still pending from the handler, so the assertions see its effects.
        drain();
    }

    // Type 2 opens the URL with the params; the click is told to the app and the notification goes.
    @Test
    public void urlClickOpensUrl() throws Exception {
        // The request id is the app's own package, as in every call of the helper.
        click(app.getPackageName(), 2, "https://example.org/a");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/a"), started.getData());
        assertEquals("v", started.getStringExtra("k"));
        // The URL activity is started from a non-activity context, which on Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("https://example.org/a", callback.clicked.getSkipContent());
        // The click also removes notification 7, which the helper posted.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    // Type 4 opens an intent URI only inside the app; type 3 is left to the app; others do nothing.
    @Test
    public void intentUriStaysInApp() throws Exception {
        // An intent URI naming another package starts nothing and makes no callback.
        click(app.getPackageName(), 4, "intent:#Intent;package=other.app;end");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(callback.clicked);

        click(app.getPackageName(), 4, "intent:#Intent;action=open;end");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("open", started.getAction());
        // An intent URI with no package is given the app's own package before it is started.
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals(1, callback.calls.size());

        // Type 3 starts no activity but still reports the click, so the callback count rises to 2.
        click(app.getPackageName(), 3, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, callback.calls.size());

        // An unknown type such as 9 does nothing, so the count stays at 2.
        click(app.getPackageName(), 9, null);
        assertEquals(2, callback.calls.size());
    }

    // Type 1 opens the app (its launch activity; the running-task lookup fails on its hidden service name).
    @Test
    public void appClickOpensLaunchActivity() throws Exception {
        // Registers "Main" as the app's launcher resolution so that type 1 has an activity to
        // start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        click(app.getPackageName(), 1, null);
        Intent started = null;
        // Polls up to 50 times at 50 ms (2.5 seconds in all), since the launch activity may be
        // started after the helper returns.
        for (int i = 0; i < 50 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Main", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        assertEquals(1, callback.calls.size());
    }

    // Signature checks: off lets all pass; on, even a good signature fails since the content's
    // charset (and the signer's algorithm) is hidden.
    @Test
    public void signatureChecks() throws Exception {
        // The task is built with a null argument and given only a context, which is all
        // verifySignature needs.
        PassThroughTask handler = new PassThroughTask(null);
        handler.context = app;
        // With verify_message unset, the check passes even with a null key.
        assertTrue(handler.verifySignature(null, "c", "s"));

        // commit writes synchronously, so the next verifySignature call sees verification turned
        // on.
        app.getSharedPreferences(PushManager2.PREFS, 0).edit().putBoolean("verify_message", true).commit();
        // A genuine SHA256withRSA signature over the UTF-8 bytes of "c", Base64 encoded without
        // line breaks.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("c".getBytes(StandardCharsets.UTF_8));
        String good = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        assertFalse(handler.verifySignature(keys.getPublic(), "c", good));
    }
}
