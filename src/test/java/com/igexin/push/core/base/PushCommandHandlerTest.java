/*
 * Covers PushCommandHandler and the startup actions it dispatches to. The cases are session
 * updates from PayloadMessage, command and init packets, connection loss, intent extras, app
 * command bundles, uplink retries from TaskCache, the daily statistics snapshot, connection reset
 * and debug expiry. Tests start the core where the handler needs it and check the static
 * PushConfig fields, the TaskCache list or the ConnectCheckTask timer. A test that queues the
 * timer or raises the back-off interval removes or resets them at its end, since the statics are
 * shared.
 */
package com.igexin.push.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.Codec;
import com.igexin.push.codec.event.ConnectionLostEvent;
import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.codec.packet.PayloadMessage;
import com.igexin.push.config.PushSwitches;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.IntentRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.startup.InitTask;
import com.igexin.push.core.a.startup.SessionUpdateAction;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.timer.ConnectCheckTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushCommandHandlerTest extends CoreTestBase {

    @Test
    public void aPayloadWithANewSequenceWithoutClientIdStoresOnlyTheSequence() {
        startCore();
        // The stored identity 7 differs from the message's 42, so the message counts as a new
        // sequence.
        PushConfig.identity = 7L;
        PayloadMessage message = new PayloadMessage();
        message.seqId = 42L;

        new SessionUpdateAction().handleMessage(message);

        // Only the sequence is taken, as a number and as text; the session stays invalid, though a
        // session id is made.
        assertEquals(42L, PushConfig.identity);
        assertEquals("42", PushConfig.identityText);
        assertFalse(PushConfig.sessionValid);
        assertTrue("a session id was made for the session info", PushConfig.sessionId != null);
    }

    @Test
    public void aPayloadWithClientIdAndSessionKeyAdoptsThem() {
        startCore();
        PayloadMessage message = new PayloadMessage();
        message.seqId = 5L;
        message.clientId = "cid-1";
        // With both a client id and a session key present, the client id becomes the identity text
        // and the key becomes the device token.
        message.sessionKey = "key-1";

        new SessionUpdateAction().handleMessage(message);

        assertEquals(5L, PushConfig.identity);
        assertEquals("cid-1", PushConfig.identityText);
        assertEquals("key-1", PushConfig.deviceToken);
    }

    @Test
    public void commandAndInitMessagesSwitchTheSessionOn() {
        startCore();
        CommandPacket other = new CommandPacket();
        // Command type 2 leaves notifications off; only type 1 turns them on.
        other.commandType = 2;
        PushCommandHandler.getInstance().handleMessage(other);
        assertFalse(PushConfig.notifyEnabled);

        CommandPacket notify = new CommandPacket();
        notify.commandType = 1;
        PushCommandHandler.getInstance().handleMessage(notify);
        assertTrue(PushConfig.notifyEnabled);

        // InitTask is run directly on a client packet, which sets the push session active.
        new InitTask().handleMessage(new ClientPacket());
        assertTrue(PushConfig.pushActive);
    }

    @Test
    public void sessionMessagesStopAtTheHiddenConnectivityService() {
        startCore();
        PayloadMessage message = new PayloadMessage();
        message.seqId = 42L;
        // the host selection asks getSystemService("") (hidden) in PushCheck.isWifi: null, so it throws before
        // the message's action
        assertThrows(NullPointerException.class, () -> PushCommandHandler.getInstance().handleMessage(message));
        assertThrows(NullPointerException.class, () -> PushCommandHandler.getInstance().handleMessage(new ClientPacket()));
        // Neither message's action ran: the identity keeps its reset value 0 and the session stays
        // inactive.
        assertEquals(0L, PushConfig.identity);
        assertFalse(PushConfig.pushActive);
    }

    @Test
    public void losingTheConnectionEndsTheSessionAndSchedulesAReconnect() {
        startCore();
        PushConfig.pushActive = true;
        // The version and the delay start at values the handler must replace; the interval sits at
        // the back-off's cap, so the new delay is the cap itself.
        Codec.version = 3;
        PushConfig.reconnectDelay = -1L;
        PushConfig.reconnectInterval = 1200000L; // the back-off's cap: the timer stays far off
        // the host answers the hidden connectivity service name (""), so the network reads as up
        PushConfig.context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(name.isEmpty() ? CONNECTIVITY_SERVICE : name);
            }
        };
        long before = System.currentTimeMillis();

        PushCommandHandler.getInstance().onEvent(new ConnectionLostEvent());

        assertFalse(PushConfig.pushActive);
        // The connection loss resets the codec version to -1, ends the session and arms the
        // reconnect check at least 1200000 ms ahead.
        assertEquals(-1, Codec.version);
        assertEquals(1200000L, PushConfig.reconnectDelay);
        assertTrue(ConnectCheckTask.getInstance().wakeTime >= before + 1200000L);
        // The armed timer is dequeued and the interval zeroed, so later tests start without them.
        TaskExecutor.getInstance().taskQueue.remove(ConnectCheckTask.getInstance());
        PushConfig.reconnectInterval = 0L;
    }

    @Test
    public void startAndModeIntentsRecordTheirExtras() {
        // A start intent with no extras overwrites the earlier value.
        PushConfig.intentExtra = "old";
        PushCommandHandler.handleStartIntent(new Intent());
        assertEquals("", PushConfig.intentExtra);

        // the extras' names are hidden: "" is the name that is read
        PushCommandHandler.handleModeIntent(new Intent().putExtra("", true));
        assertNull("the flag and the text are read under the same name: the text is null", PushConfig.intentExtra);
        PushConfig.intentExtra = "kept";
        // A false flag leaves the recorded extra unchanged.
        PushCommandHandler.handleModeIntent(new Intent().putExtra("", false));
        assertEquals("kept", PushConfig.intentExtra);
    }

    @Test
    public void appCommandsAreNotMatchedUnderHiddenNames() {
        startCore();
        PushConfig.clientId = "cid";
        Bundle bundle = new Bundle();
        bundle.putString("", "anything");
        // The bundle matches no command: nothing is cached and the daily count stays 0.
        PushCommandHandler.dispatchBundle(bundle);
        assertEquals(0, TaskCache.getInstance().tasks.size());
        assertEquals(0, PushConfig.dailyCount);
    }

    @Test
    public void cachedUplinkIsSentAgainAfterTwentySecondsUntilItsRetriesRunOut() throws Exception {
        startCore();
        // Three entries are added out of order: one 30 s old with no sends, one made now, and one
        // 30 s old that has already used maxRetry - 1 sends.
        long old = System.currentTimeMillis() - 30000L;
        TaskEntry due = new TaskEntry(1L, "{}", (byte) 3, old);
        TaskEntry fresh = new TaskEntry(2L, "{}", (byte) 3, System.currentTimeMillis());
        TaskEntry spent = new TaskEntry(3L, "{}", (byte) 3, old);
        spent.count = PushSwitches.maxRetry - 1;
        TaskCache.getInstance().tasks.add(spent);
        TaskCache.getInstance().tasks.add(fresh);
        TaskCache.getInstance().tasks.add(due);

        PushCommandHandler.autoFeedError();

        // Only the old entry with retries left is resent: its count goes 0 to 1 and its timestamp
        // is renewed, while the fresh entry is under 20 s old and the spent one is left at its
        // limit.
        assertEquals(1, due.count);
        assertTrue(due.timestamp > old);
        assertEquals(0, fresh.count);
        assertEquals(PushSwitches.maxRetry - 1, spent.count);
    }

    @Test
    public void theStatisticsSnapshotIsCachedAtMostFiveTimesADay() throws Exception {
        startCore();
        // On the same day, with 6 attempts already counted (over five), the snapshot is neither
        // cached nor counted.
        PushConfig.lastDailyCheck = System.currentTimeMillis();
        PushConfig.startupAttempts = 6;
        PushCommandHandler.getInstance().reportStatisticsSnapshot();
        assertEquals(6, PushConfig.startupAttempts);
        assertEquals(0, TaskCache.getInstance().tasks.size());

        // A check two days back starts a new day, so the count restarts at 1 and one entry of type
        // 5 is cached on another thread, hence the wait.
        PushConfig.lastDailyCheck = System.currentTimeMillis() - 2L * 86400000L;
        PushCommandHandler.getInstance().reportStatisticsSnapshot();
        assertEquals("a new day starts the count again", 1, PushConfig.startupAttempts);
        await(() -> TaskCache.getInstance().tasks.size() == 1);
        assertEquals(5, TaskCache.getInstance().tasks.get(0).type);
    }

    @Test
    public void resettingTheConnectionShutsTheAppsIntentServiceDown() {
        startCore();
        // Routing an intent marks the app's intent service active, so the reset is seen to switch
        // it off.
        IntentRouter.getInstance().route(new Intent());
        assertTrue(IntentRouter.isActive());

        PushCommandHandler.resetConnection();

        assertFalse(IntentRouter.isActive());
    }

    @Test
    public void retriesAreScheduledOnlyOnceTheLastDelayIsLongOrZero() {
        // A 5000 ms delay is neither long nor zero, so no retry is scheduled and the delay stays
        // as it was.
        PushConfig.retryDelay = 5000L;
        PushCommandHandler.scheduleRetry("test");
        assertEquals(5000L, PushConfig.retryDelay);
    }

    @Test
    public void debugLoggingIsSwitchedOffWhenItsTimeIsUp() {
        startCore();
        PushConfig.debugEnabled = true;
        // The debug time ran out 1 ms ago, so flushing the cache turns debug logging off.
        PushConfig.checkTime = System.currentTimeMillis() - 1L;
        PushCommandHandler.flushCache();
        assertFalse(PushConfig.debugEnabled);
    }
}
