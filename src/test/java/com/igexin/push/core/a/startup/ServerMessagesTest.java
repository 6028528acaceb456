/*
 * Feeds server packets and connection events to PushCommandHandler and to StartupAction, and
 * checks the session id, the reconnect delay and the two connection-state singletons. A test that
 * changes ConnectionStateManager or ConnectionStatus sets them back to DISCONNECTED. The queued
 * packet is removed in a finally block, because these singletons and the executor queue are shared
 * across tests.
 */
package com.igexin.push.core.a.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.event.ConnectErrorEvent;
import com.igexin.push.codec.packet.NotifyPacket;
import com.igexin.push.codec.packet.ResultPacket;
import com.igexin.push.core.ConnectionStateManager;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.base.startup.StartupAction;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest extends CoreTestBase {

    @Test
    public void onlyAResultWithCodeZeroMakesTheClientLogInAgain() {
        startCore();
        // The session is cleared and a delay is set, so a refused result can be seen to leave both
        // alone.
        PushConfig.sessionId = null;
        PushConfig.reconnectDelay = 5000L;
        ResultPacket refused = new ResultPacket();
        // A non-zero code is handled (the call returns true) but starts no new login.
        refused.resultCode = 1;
        assertTrue(PushCommandHandler.getInstance().handleMessage(refused));
        assertNull(PushConfig.sessionId);
        assertEquals(5000L, PushConfig.reconnectDelay);

        // A packet built with no fields set is the code-zero case: it prepares a session id and
        // drops the reconnect delay to zero.
        assertTrue(PushCommandHandler.getInstance().handleMessage(new ResultPacket()));
        assertNotNull("a session is prepared for the new login", PushConfig.sessionId);
        assertEquals("the reconnect is at once", 0L, PushConfig.reconnectDelay);
    }

    @Test
    public void aStartupNoticeMarksTheSocketConnected() {
        // Both state holders start as DISCONNECTED, so the switch to CONNECTED is visible.
        ConnectionStateManager.getInstance().setState(ConnectionStateManager.State.DISCONNECTED);
        ConnectionStatus.getInstance().setState(ConnectionStatus.State.DISCONNECTED);
        // through the handler map (type 37) it stops first at the hidden connectivity service, as the session
        // messages do: the action is run directly
        new StartupAction().handleMessage(new NotifyPacket());
        assertEquals(ConnectionStateManager.State.CONNECTED, ConnectionStateManager.getInstance().state);
        assertEquals(ConnectionStatus.State.CONNECTED, ConnectionStatus.getInstance().state);
        // The states are reset, because the singletons outlive this test.
        ConnectionStateManager.getInstance().setState(ConnectionStateManager.State.DISCONNECTED);
        ConnectionStatus.getInstance().setState(ConnectionStatus.State.DISCONNECTED);
    }

    @Test
    public void aConnectErrorStopsAtTheHiddenConnectivityServiceBeforeItsReset() {
        startCore();
        // A packet delayed by 60 s is still queued when the event arrives; finding it afterwards
        // shows that the socket's packets were not dropped.
        Packet queued = new Packet("", null);
        queued.setDelay(60L, TimeUnit.SECONDS);
        TaskExecutor.getInstance().execute(queued, false, true);
        ConnectionStateManager.getInstance().setState(ConnectionStateManager.State.DISCONNECTED);
        try {
            // the host entry's manager asks getSystemService("") (hidden) in PushCheck.isWifi: null, so the
            // branch throws before it resets the entry, drops the socket's packets and asks for a reconnect
            assertThrows(NullPointerException.class,
                    () -> PushCommandHandler.getInstance().onEvent(new ConnectErrorEvent(null)));
            assertTrue(TaskExecutor.getInstance().taskQueue.containsType(Packet.class));
            // The state manager stays DISCONNECTED, so no reconnect state was entered.
            assertEquals(ConnectionStateManager.State.DISCONNECTED, ConnectionStateManager.getInstance().state);
        } finally {
            TaskExecutor.getInstance().taskQueue.remove(queued);
        }
    }
}
