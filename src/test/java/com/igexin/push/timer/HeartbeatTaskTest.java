/*
 * Runs HeartbeatTask against a SocketFixture whose server records each frame the client writes.
 * setUp attaches the fixture and connects the core's controller before each test, and tearDown
 * closes the fixture. With pushActive and networkAvailable set, a heartbeat scheduled at zero
 * delay writes one frame of type 0 with an empty body and updates lastHeartbeatTime. With those
 * flags left unset it writes nothing and moves wakeTime at least one interval ahead.
 */
package com.igexin.push.timer;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.SocketFixture;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.ConnectionStatus;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The protocol heartbeat over the push socket. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTaskTest {
    private SocketFixture fx;
    private HeartbeatTask heartbeat;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
        fx.attach();
        // Connects before each test so the heartbeat has a socket to write to.
        PushCore.Holder.getInstance().controller.tryConnect();
        heartbeat = HeartbeatTask.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    @Test
    public void activeSessionSendsEmptyHeartbeatFrame() throws Exception {
        PushConfig.pushActive = true;
        // what isNetworkAvailable reports on a connected device (its service name is hidden)
        PushConfig.networkAvailable = true;
        long before = System.currentTimeMillis();

        heartbeat.schedule(0L, TimeUnit.MILLISECONDS);

        // The heartbeat runs on another thread, so await polls until the server has one frame.
        await(() -> fx.server.frames.size() == 1);
        assertEquals(0, fx.server.frames.get(0).type);
        assertEquals(0, fx.server.frames.get(0).body.length);
        assertTrue(PushConfig.lastHeartbeatTime >= before);
    }

    @Test
    public void idleSessionOnlyWaitsNextInterval() throws Exception {
        long interval = ConnectionStatus.getInstance().getHeartbeatInterval();
        long before = System.currentTimeMillis();

        heartbeat.schedule(0L, TimeUnit.MILLISECONDS);

        // Waits until the next wake time is at least one heartbeat interval past the start, taken
        // from ConnectionStatus.
        await(() -> heartbeat.wakeTime >= before + interval);
        fx.drain();
        assertEquals(0, fx.server.frames.size());
    }
}
