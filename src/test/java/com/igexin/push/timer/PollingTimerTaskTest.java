/*
 * Tests the shared polling timer task by scheduling it with no delay and then waiting on the
 * scheduler state it leaves behind. With an active session and a network, a run only moves its own
 * wake time one polling interval ahead. With the connect policy enabled, a run swaps in a new
 * BackoffScheduler, sets a 100 ms reconnect delay and leads to a connect check that opens no
 * socket. setUp and tearDown reset the static config, the policy and the executor queue, so each
 * test starts from the same state.
 */
package com.igexin.push.timer;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.SocketFixture;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.BackoffScheduler;
import com.igexin.push.codec.ConnectPolicy;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The polling kick, run by the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class PollingTimerTaskTest {
    private SocketFixture fx;
    /**
     * This is the process-wide singleton, so tearDown must take it off the executor queue or a
     * later test would find it still scheduled.
     */
    private final PollingTimerTask polling = PollingTimerTask.InstanceHolder.getInstance();

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
        // A marker value: the first test checks that it is still 5 after a run, which shows the
        // run left the reconnect delay alone.
        PushConfig.reconnectDelay = 5L;
    }

    @After
    public void tearDown() throws Exception {
        // Unqueuing, turning the policy off and giving it a new scheduler undo everything either
        // test may have changed.
        TaskExecutor.getInstance().taskQueue.remove(polling);
        ConnectPolicy.Holder.getInstance().enabled = false;
        ConnectPolicy.Holder.getInstance().scheduler = new BackoffScheduler();
        PushConfig.reconnectDelay = 0L;
        fx.close();
    }

    @Test
    public void activeSessionOnlyRearmsPolling() throws Exception {
        PushConfig.pushActive = true;
        PushConfig.networkAvailable = true;
        long before = System.currentTimeMillis();

        // The run happens on the scheduler and not in this call, so the effects below are awaited
        // rather than checked at once.
        polling.schedule(0L, java.util.concurrent.TimeUnit.MILLISECONDS);

        // A wake time at or past the start plus one polling interval shows that the task rearmed
        // itself for the next interval.
        await(() -> polling.wakeTime >= before + SdkConfig.pollingInterval);
        assertEquals(5L, PushConfig.reconnectDelay);
    }

    @Test
    public void kickSwapsInBackoffAndRunsConnectCheckSoon() throws Exception {
        // what isNetworkAvailable reports on a connected device (its service name is hidden)
        PushConfig.networkAvailable = true;
        ConnectPolicy policy = ConnectPolicy.Holder.getInstance();
        policy.enabled = true;
        // This lambda always returns 1, so finding a BackoffScheduler afterwards proves the kick
        // replaced it.
        policy.scheduler = () -> 1L;
        long before = System.currentTimeMillis();

        polling.schedule(0L, java.util.concurrent.TimeUnit.MILLISECONDS);

        // the check runs 100 ms later; hidden connectivity service name: it reads the network as down, starts
        // no connect and waits its long interval
        await(() -> ConnectCheckTask.getInstance().wakeTime >= before + 1200000L);
        assertTrue(policy.scheduler instanceof BackoffScheduler);
        // 100 ms is the delay the kick sets before the connect check runs, replacing the marker
        // value 5.
        assertEquals(100L, PushConfig.reconnectDelay);
        assertFalse(PushConfig.networkAvailable);
        // The fixture server counts no accepted connections, because the check found the network
        // down.
        assertEquals(0, fx.server.connections.get());
    }
}
