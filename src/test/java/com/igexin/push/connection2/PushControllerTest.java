/*
 * Drives the PushController held by the PushCore singleton through network changes, tryConnect and
 * suspend. Each test checks the static PushConfig fields for the push switch, the active flag and
 * the reconnect back-off, and reads the connected flag and the ConnectCheckTask timer. The
 * controller and these statics are shared by all tests, so tearDown turns the switch back on,
 * zeroes both back-off fields and closes the SocketFixture made in setUp.
 */
package com.igexin.push.connection2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.SocketFixture;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.timer.ConnectCheckTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The controller's reconnect policy. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {
    private SocketFixture fx;
    private PushController controller;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
        // The controller comes from the core singleton and is not built fresh, so its connected
        // flag carries over between tests.
        controller = PushCore.Holder.getInstance().controller;
    }

    @After
    public void tearDown() throws Exception {
        PushConfig.pushSwitch = true;
        PushConfig.reconnectDelay = 0L;
        PushConfig.reconnectInterval = 0L;
        fx.close();
    }

    @Test
    public void networkChangeRestartsBackoffAndReadsNetworkDown() {
        // Both fields start away from their expected results, so the asserts show that the network
        // change reset the interval and rewrote the network flag.
        PushConfig.reconnectInterval = 5000L;
        PushConfig.networkAvailable = true;

        PushController.onNetworkChanged();

        assertEquals(0L, PushConfig.reconnectInterval);
        assertEquals(ConnectionStatus.State.NETWORK_CHANGED, ConnectionStatus.getInstance().state);
        // hidden connectivity service name: the network is read as down
        assertFalse(PushConfig.networkAvailable);
    }

    @Test
    public void tryConnectFollowsSwitchThenSuspendStopsInHostSelection() {
        // With the switch off, tryConnect leaves the controller unconnected; once the switch is
        // on, the same call connects it.
        PushConfig.pushSwitch = false;
        controller.tryConnect();
        assertFalse(controller.connected);
        PushConfig.pushSwitch = true;
        controller.tryConnect();
        assertTrue(controller.connected);
        // The active flag and the delay are set, so suspend can be seen to clear them even though
        // it throws before it returns.
        PushConfig.pushActive = true;
        PushConfig.reconnectDelay = 5000L;

        // hidden connectivity service name: host selection (PushCheck.isWifi) throws at the end of suspend
        assertThrows(NullPointerException.class, controller::suspend);
        assertFalse(controller.connected);
        assertFalse(PushConfig.pushActive);
        assertEquals(0L, PushConfig.reconnectDelay);
    }

    @Test
    public void tryConnectWithoutSessionReArmsConnectCheckWithBackoff() {
        // The first call marks the controller connected; the second call, with a 5000 ms delay and
        // a 300 ms interval set, computes the back-off.
        controller.tryConnect();
        PushConfig.reconnectDelay = 5000L;
        PushConfig.reconnectInterval = 300L;
        long before = System.currentTimeMillis();

        controller.tryConnect();

        // hidden connectivity service name: the back-off reads the network as down, gives its longest interval
        // and never takes its steps
        assertEquals(1200000L, PushConfig.reconnectDelay);
        assertEquals(300L, PushConfig.reconnectInterval);
        long wake = ConnectCheckTask.getInstance().wakeTime;
        // The wake time is bounded by 1200000 ms after the moment before the call and 1200000 ms
        // after the moment the check runs, so the timer was armed for the computed delay.
        assertTrue(wake >= before + 1200000L && wake <= System.currentTimeMillis() + 1200000L);
        // remove returns true only if the task was queued, and it also takes the task off the
        // queue for the next test.
        assertTrue("queued", TaskExecutor.getInstance().taskQueue.remove(ConnectCheckTask.getInstance()));
    }
}
