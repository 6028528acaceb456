/*
 * Creates PushService under Robolectric and checks what its startup leaves in the core singletons
 * and static PushConfig. CoreTestBase supplies the app and await. The tests cover the database
 * tables, the app id read from manifest meta-data, a queued packet reaching its action through the
 * scheduler, relaying of a feedback intent, and a second start after an id is stored.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.action2.ClientInfo;
import com.igexin.push.core.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends CoreTestBase {

    @Test
    public void creatingTheServiceStartsTheCoreWithItsDatabase() {
        // create() runs onCreate, and the singletons it fills are then read back.
        Robolectric.buildService(PushService.class).create();

        PushCore core = PushCore.Holder.getInstance();
        assertTrue(PushConfig.resetScheduled);
        assertNotNull(core.controller);
        assertNotNull(core.handler);
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every table, and ordering by name keeps the failure message stable.
        Cursor cursor = core.database.getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // containsAll allows extra tables, and the list is the message, so a failure shows which
        // tables exist.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("config", "message", "ral")));
    }

    @Test
    public void theStartTakesTheAppIdFromTheManifestMetaData() {
        // the app gives its id under the meta-data key the start reads, which is hidden ("")
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(StringDecryptor._se_v1("").intern(), "app-1");

        // The service is built only after the meta-data is in place, because its start reads it.
        Robolectric.buildService(PushService.class).create();

        assertEquals("app-1", PushConfig.appId);
        // A ClientInfo built after the start reads the same app id.
        assertEquals("app-1", new ClientInfo().appId);
    }

    @Test
    public void aServerMessagePostedToTheSchedulerReachesItsAction() throws Exception {
        Robolectric.buildService(PushService.class).create();
        // Zeroing it first means a later positive value can only come from this test's packet.
        ConnectionStatus.getInstance().lastHeartbeatAck = 0L;

        TaskExecutor.getInstance().enqueue(new BasicPacket());
        TaskExecutor.getInstance().wakeUp();

        // The wait ends once the packet's action has stamped a heartbeat ack time, and the state
        // is then expected to be CONNECTED.
        await(() -> ConnectionStatus.getInstance().lastHeartbeatAck > 0L);
        assertEquals(ConnectionStatus.State.CONNECTED, ConnectionStatus.getInstance().state);
    }

    @Test
    public void aFeedbackIntentIsRelayedToTheAppsIntentService() {
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                new Intent().putExtra("", app.getPackageName())).create();
        // the package and the match value are read under the same hidden name "", so they must be equal
        PushConfig.feedbackMatchValue = app.getPackageName();

        // startCommand delivers the intent given to buildService, carrying the package under the
        // extra key.
        service.startCommand(0, 1);

        Intent relayed = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AppIntentService.class.getName(), relayed.getComponent().getClassName());
        // The relayed intent carries feedbackForwardValue under that same extra key.
        assertEquals(PushConfig.feedbackForwardValue, relayed.getStringExtra(""));
    }

    @Test
    public void aRestartAfterAnIdIsSetCompletes() {
        Robolectric.buildService(PushService.class).create();
        // The id is stored before a second create, and the restart must render it as the decimal
        // text "42".
        SettingsStore.getInstance().setId(42L);
        // It is cleared so the assertion shows that the second create set it again.
        PushConfig.resetScheduled = false;

        Robolectric.buildService(PushService.class).create();

        assertTrue(PushConfig.resetScheduled);
        assertEquals("42", PushConfig.identityText);
    }
}
