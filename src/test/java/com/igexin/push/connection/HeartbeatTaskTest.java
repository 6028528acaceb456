package com.igexin.push.connection;

import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.SocketFixture;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.stub.PushSocketServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the host re-check timer, run by the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTaskTest {
    private SocketFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
    }

    @After
    public void tearDown() throws Exception {
        TaskExecutor.getInstance().taskQueue.remove(HeartbeatTask.getInstance());
        fx.close();
    }

    @Test
    public void recheckReadsNetworkDownAndWaitsCheckInterval() throws Exception {
        PushConfig.networkAvailable = true;
        HeartbeatTask task = HeartbeatTask.getInstance();
        long before = System.currentTimeMillis();

        task.scheduleDelay(0L, TimeUnit.MILLISECONDS);

        // hidden connectivity service name: the network is read as down, so the hosts are not checked again
        assertTrue(PushSocketServer.await(() -> !PushConfig.networkAvailable));
        assertTrue(task.wakeTime >= before + ConnectionConfig.checkInterval);
    }
}
