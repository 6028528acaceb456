package com.meizu.cloud.pushsdk.handler.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
    private final TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
    private final Intent pushIntent = new Intent("").putExtra("", "");

    /**
     * The string handler reads its message from the hidden key too and delivers "". The status handlers find the
     * "" method string where they look for the status, read it back as the serialized status and fail the cast.
     */
    @Test
    public void pushIntentDeliversTheStringAndBreaksTheStatusHandlers() {
        assertTrue(new StringHandler(app, callback).process(pushIntent, null));
        assertEquals("[onStringMessage]", callback.calls.toString());
        assertEquals("", callback.values.get(0));
        BaseHandler[] statusHandlers = {new RegisterStatusHandler(app, callback),
                new SwitchStatusHandler(app, callback), new UnRegisterHandler(app, callback),
                new SubTagsHandler(app, callback), new SubAliasHandler(app, callback)};
        for (BaseHandler handler : statusHandlers) {
            try {
                handler.process(pushIntent, null);
                fail(handler.getClass().getSimpleName());
            } catch (ClassCastException expected) {
            }
        }
    }

    @Test
    public void registerStatusStoresThePushIdAndItsExpiry() throws Exception {
        RegisterStatusHandler handler = new RegisterStatusHandler(app, callback);
        long now = System.currentTimeMillis() / 1000;
        RegisterStatus status = handler.parseRegisterStatus(new Intent().putExtra("", "{\"code\":\"200\",\"pushId\":\"P1\",\"expireTime\":100}"));
        handler.handle(status, null);

        assertEquals("P1", AliasStore.getPushId(app, app.getPackageName()));
        int expiry = app.getSharedPreferences("pushsdk_" + app.getPackageName(), Context.MODE_PRIVATE)
                .getInt("push_id_expire_time", 0);
        assertTrue(expiry >= now + 100 && expiry <= now + 102);
        assertEquals("[onRegisterStatus]", callback.calls.toString());

        AliasStore.setNeedUpgrade(app, app.getPackageName(), true);
        handler.sync(status);
        long end = System.currentTimeMillis() + 5000;
        while (AliasStore.isNeedUpgrade(app, app.getPackageName()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(AliasStore.isNeedUpgrade(app, app.getPackageName()));
        assertEquals("P1", AliasStore.getPushId(app, app.getPackageName()));
    }

    @Test
    public void registerStatusWithoutPushIdStoresNothing() {
        AliasStore.setPushId(app, app.getPackageName(), "old");
        RegisterStatus status = new RegisterStatus();
        new RegisterStatusHandler(app, callback).parse(new Intent().putExtra("", status));
        assertEquals("old", AliasStore.getPushId(app, app.getPackageName()));
    }

    /** Switches are stored only under the hidden success code (""). */
    @Test
    public void switchStatusIsStoredOnlyOnSuccess() {
        SwitchStatusHandler handler = new SwitchStatusHandler(app, callback);
        PushSwitchStatus failed = new PushSwitchStatus("{\"code\":\"500\",\"switchThroughMessage\":true}");
        handler.handle(handler.parse(new Intent().putExtra("", failed)), null);
        assertFalse(prefs().contains("through_message_switch"));

        PushSwitchStatus ok = new PushSwitchStatus("{\"code\":\"\",\"switchThroughMessage\":true}");
        handler.parse(new Intent().putExtra("", ok));
        assertTrue(prefs().getBoolean("through_message_switch", false));
        assertFalse(prefs().getBoolean("notification_message_switch", true));
        assertEquals("[onPushStatus]", callback.calls.toString());
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("pushsdk_" + app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void unRegisterClearsThePushIdOnlyOnSuccess() {
        UnRegisterHandler handler = new UnRegisterHandler(app, callback);
        AliasStore.setPushId(app, app.getPackageName(), "P2");
        handler.deliver(handler.parseIntent(new Intent().putExtra("", "{\"result\":false}")), null);
        assertEquals("P2", AliasStore.getPushId(app, app.getPackageName()));
        UnRegisterStatus status = (UnRegisterStatus) handler.parseIntent(new Intent().putExtra("", "{\"result\":true}"));
        assertTrue(status.isUnRegisterSuccess());
        assertEquals("", AliasStore.getPushId(app, app.getPackageName()));
        assertEquals("[onUnRegisterStatus]", callback.calls.toString());
    }

    @Test
    public void subTagsAndSubAliasStatusesAreDelivered() {
        SubTagsHandler tags = new SubTagsHandler(app, callback);
        tags.deliver(tags.parseIntent(new Intent().putExtra("", "{\"code\":\"200\"}")), null);

        SubAliasHandler alias = new SubAliasHandler(app, callback);
        alias.deliver(alias.parseIntent(new Intent().putExtra("", "{\"code\":\"200\",\"alias\":\"a1\"}")), null);
        assertEquals("", AliasStore.getAlias(app, app.getPackageName()));
        SubAliasStatus ok = (SubAliasStatus) alias.parseIntent(new Intent().putExtra("", "{\"code\":\"\",\"alias\":\"a2\"}"));
        assertEquals("a2", ok.getAlias());
        assertEquals("a2", AliasStore.getAlias(app, app.getPackageName()));
        assertEquals("[onSubTagsStatus, onSubAliasStatus]", callback.calls.toString());
    }
}
