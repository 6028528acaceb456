package com.igexin.push.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.SocketFixture;
import com.igexin.push.core.PushConfig;
import com.igexin.push.stub.PushSocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the reconnect check timer, run by the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCheckTaskTest {
    private SocketFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    @Test
    public void checkReadsNetworkDownAndWaitsLongInterval() throws Exception {
        PushConfig.networkAvailable = true;
        ConnectCheckTask check = ConnectCheckTask.getInstance();
        long before = System.currentTimeMillis();

        check.scheduleWithDelay(0L);

        assertTrue(PushSocketServer.await(() -> check.wakeTime >= before + 1200000L));
        // hidden connectivity service name: the network is read as down, so no connect is started
        assertFalse(PushConfig.networkAvailable);
        assertTrue(check.wakeTime <= System.currentTimeMillis() + 1200000L);
        assertTrue(fx.server.connections.get() == 0);
    }
}
