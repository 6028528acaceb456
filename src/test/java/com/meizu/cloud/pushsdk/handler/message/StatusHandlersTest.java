/*
 * Feeds status Intents to the string, register, switch, unregister, tag and alias handlers.
 * Method-family and command-family Intents are built by the two helpers. Each test checks what the
 * RecordingCallback got and what the handler wrote to the package's "pushsdk_" preferences or to
 * AliasStore. The register test also waits for work that clears the need-upgrade flag after
 * process returns.
 */
package com.meizu.cloud.pushsdk.handler.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.TestSupport;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.AliasStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new recorder for each test instance, so calls and values hold only what that test
     * triggered.
     */
    private final TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();

    /** A push Intent of the method family (string, register and switch handlers). */
    private static Intent methodIntent() {
        return new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "");
    }

    /** A push Intent of the command family (unregister, tag and alias handlers). */
    private static Intent commandIntent() {
        return new Intent("").putExtra(BaseHandler.EXTRA_COMMAND, "");
    }

    @Test
    public void stringMessageIsDelivered() {
        assertTrue(new StringHandler(app, callback).process(methodIntent().putExtra("", "text"), null));
        assertEquals("[onStringMessage]", callback.calls.toString());
        assertEquals("text", callback.values.get(0));
    }

    @Test
    public void registerStatusStoresThePushIdAndItsExpiry() throws Exception {
        RegisterStatusHandler handler = new RegisterStatusHandler(app, callback);
        // Current time in seconds, the unit of the stored expiry.
        long now = System.currentTimeMillis() / 1000;
        // Sets the need-upgrade flag first, so the test can see the handler clear it.
        AliasStore.setNeedUpgrade(app, app.getPackageName(), true);
        // Code 200 with a push id and an expireTime of 100 seconds.
        handler.process(methodIntent().putExtra("", "{\"code\":\"200\",\"pushId\":\"P1\",\"expireTime\":100}"), null);

        assertEquals("P1", AliasStore.getPushId(app, app.getPackageName()));
        int expiry = app.getSharedPreferences("pushsdk_" + app.getPackageName(), Context.MODE_PRIVATE)
                .getInt("push_id_expire_time", 0);
        // The expiry is stored as the current time plus expireTime, with up to 2 s of slack: for
        // now = 1000, any value from 1100 to 1102 passes.
        assertTrue(expiry >= now + 100 && expiry <= now + 102);
        assertEquals("[onRegisterStatus]", callback.calls.toString());
        long end = System.currentTimeMillis() + 5000;
        // The flag is cleared after process returns, so the loop polls every 20 ms for up to 5
        // seconds.
        while (AliasStore.isNeedUpgrade(app, app.getPackageName()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(AliasStore.isNeedUpgrade(app, app.getPackageName()));
        // The push id is still P1 after the upgrade work has run.
        assertEquals("P1", AliasStore.getPushId(app, app.getPackageName()));
    }

    @Test
    public void registerStatusWithoutPushIdStoresNothing() {
        AliasStore.setPushId(app, app.getPackageName(), "old");
        // An empty RegisterStatus has no push id, so the stored "old" id is kept.
        new RegisterStatusHandler(app, callback).process(methodIntent().putExtra("", new RegisterStatus()), null);
        assertEquals("old", AliasStore.getPushId(app, app.getPackageName()));
    }

    /** An Intent that carries no status is taken and passes nothing on. */
    @Test
    public void registerStatusIntentWithoutStatusIsDropped() {
        // The Intent is accepted even though it carries no status, and no callback follows.
        assertTrue(new RegisterStatusHandler(app, callback).process(methodIntent(), null));
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void switchStatusIntentWithoutStatusIsDropped() {
        assertTrue(new SwitchStatusHandler(app, callback).process(methodIntent(), null));
        assertTrue(callback.calls.isEmpty());
    }

    /** Switches are stored only under the hidden success code (""). */
    @Test
    public void switchStatusIsStoredOnlyOnSuccess() {
        SwitchStatusHandler handler = new SwitchStatusHandler(app, callback);
        PushSwitchStatus failed = new PushSwitchStatus("{\"code\":\"500\",\"switchThroughMessage\":true}");
        handler.process(methodIntent().putExtra("", failed), null);
        // With code 500, no switch value is written.
        assertFalse(prefs().contains("through_message_switch"));

        PushSwitchStatus ok = new PushSwitchStatus("{\"code\":\"\",\"switchThroughMessage\":true}");
        handler.process(methodIntent().putExtra("", ok), null);
        assertTrue(prefs().getBoolean("through_message_switch", false));
        // A successful status also writes the notification switch, which reads false even though
        // the default here is true.
        assertFalse(prefs().getBoolean("notification_message_switch", true));
        // Both statuses reach the callback, the failed one included; only storing depends on the
        // code.
        assertEquals("[onPushStatus, onPushStatus]", callback.calls.toString());
    }

    private android.content.SharedPreferences prefs() {
        // The per-package preference file the switch handler writes to.
        return app.getSharedPreferences("pushsdk_" + app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void unRegisterClearsThePushIdOnlyOnSuccess() {
        UnRegisterHandler handler = new UnRegisterHandler(app, callback);
        AliasStore.setPushId(app, app.getPackageName(), "P2");
        // A failed unregister keeps the stored push id.
        handler.process(commandIntent().putExtra("", "{\"result\":false}"), null);
        assertEquals("P2", AliasStore.getPushId(app, app.getPackageName()));
        handler.process(commandIntent().putExtra("", "{\"result\":true}"), null);
        // Index 1 holds the second status passed on, which is the successful one.
        assertTrue(((UnRegisterStatus) callback.values.get(1)).isUnRegisterSuccess());
        // A successful unregister sets the stored push id to "".
        assertEquals("", AliasStore.getPushId(app, app.getPackageName()));
        assertEquals("[onUnRegisterStatus, onUnRegisterStatus]", callback.calls.toString());
    }

    @Test
    public void subTagsAndSubAliasStatusesAreDelivered() {
        new SubTagsHandler(app, callback).process(commandIntent().putExtra("", "{\"code\":\"200\"}"), null);

        SubAliasHandler alias = new SubAliasHandler(app, callback);
        // Code 200 leaves the stored alias empty; only the code this file treats as success (see
        // the switch test) stores the alias.
        alias.process(commandIntent().putExtra("", "{\"code\":\"200\",\"alias\":\"a1\"}"), null);
        assertEquals("", AliasStore.getAlias(app, app.getPackageName()));
        alias.process(commandIntent().putExtra("", "{\"code\":\"\",\"alias\":\"a2\"}"), null);
        // Index 2 because values also holds the tag status (0) and the first alias status (1).
        assertEquals("a2", ((SubAliasStatus) callback.values.get(2)).getAlias());
        assertEquals("a2", AliasStore.getAlias(app, app.getPackageName()));
        assertEquals("[onSubTagsStatus, onSubAliasStatus, onSubAliasStatus]", callback.calls.toString());
    }
}
