/*
 * Tests PushController.sendItem over a socket the fixture attaches in setUp. It returns 0 when
 * nothing is sent yet or a packet is queued, and a negative code for a null address, a packet
 * needing a session, or a network reported down. The second test sends an auth packet with
 * sendTimeout set to 1 and waits past its ack deadline. It shows the overdue packet is only acted
 * on when the next server frame arrives, which posts a connect error, empties the pending list and
 * closes the socket.
 */
package com.igexin.b.a.b.a.connection;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.igexin.push.codec.event.ConnectErrorEvent;
import com.igexin.push.codec.packet.AuthInfo;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending through the socket with an ack timeout. */
@RunWith(RobolectricTestRunner.class)
public class PacketTimeoutTest {
    private SocketFixture fx;
    private PushController controller;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
        fx.attach();
        controller = PushCore.Holder.getInstance().controller;
    }

    @After
    public void tearDown() throws Exception {
        // sendTimeout is static; resetting it keeps the value 1 from reaching later tests.
        ConnectConfig.sendTimeout = 0;
        fx.close();
    }

    /**
     * Takes ConnectionManager.LOCK before reading the size, since the await loops poll it from the
     * test thread while the socket threads run.
     */
    private int pending() {
        synchronized (ConnectionManager.LOCK) {
            return fx.manager.pendingTasks.size();
        }
    }

    @Test
    public void sendItemGuardsAndNetworkReportedDown() throws Exception {
        AuthInfo auth = new AuthInfo();
        // Order matters: before tryConnect a send returns 0 without sending; after it, a null
        // address gives -1 and a bare BasicPacket gives -3.
        assertEquals(0, controller.sendItem(fx.server.address(), auth, true)); // not connected yet: nothing is sent
        controller.tryConnect();
        assertEquals(-1, controller.sendItem(null, auth, true));
        assertEquals(-3, controller.sendItem(fx.server.address(), new BasicPacket(), true)); // no session yet

        // After onNetworkChanged the same auth packet gives -2, and after draining the server has
        // received no frame.
        PushController.onNetworkChanged();
        // hidden connectivity service name: the network is reported down, so FrameCodec makes no packet
        assertEquals(-2, controller.sendItem(fx.server.address(), auth, true));
        fx.drain();
        assertEquals(0, fx.server.frames.size());
    }

    @Test
    public void overdueAckIsFoundOnTheNextFrameAndClosesTheSocket() throws Exception {
        controller.tryConnect();
        // Both static flags are set after tryConnect; tearDown and the fixture's close put them
        // back.
        ConnectConfig.sendTimeout = 1;
        // what isNetworkAvailable reports on a connected device (its service name is hidden)
        PushConfig.networkAvailable = true;
        AuthInfo auth = new AuthInfo();
        auth.authKey = "k";

        // Here 0 means the packet was written and kept as pending until an ack.
        assertEquals(0, controller.sendItem(fx.server.address(), auth, true));

        await(() -> fx.server.frames.size() == 1 && pending() == 1);
        // The auth frame has type 4 and carries the auth key as UTF-8 text.
        assertEquals(4, fx.server.frames.get(0).type);
        assertEquals("k", new String(fx.server.frames.get(0).body, "UTF-8"));
        Packet packet = fx.manager.pendingTasks.get(0);
        // hidden alarm service name: no wakeup is armed for the ack deadline
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // isDue turns true once the deadline passes, yet the packet stays pending: time alone does
        // not run the overdue check.
        await(() -> packet.job.isDue(System.currentTimeMillis(), packet));
        assertEquals(1, pending());

        // An incoming frame, here type 0 with an empty body, triggers the check that drops the
        // overdue packet and ends the connection.
        fx.server.send(0, 7, 0, new byte[0]);

        await(() -> fx.tap.saw(ConnectErrorEvent.class));
        assertEquals(0, pending());
        await(() -> fx.server.ended.get() == 1);
    }
}
