package com.igexin.b.a.b.a.connection;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.stub.PushSocketServer;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.scheduler.JobTap;

import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the started push core, a stand-in server at the connect address, and the socket manager. */
public final class SocketFixture {
    public final PushSocketServer server;
    public final ConnectionManager manager;
    public final JobTap tap;

    public SocketFixture() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.resetScheduled = false;
        PushCore.Holder.getInstance().start();
        manager = ConnectionManager.getInstance();
        server = new PushSocketServer();
        SDKUrlConfig.setConnectAddress(server.address());
        tap = JobTap.attach();
    }

    /**
     * Hands a loopback socket to the manager as a connect task that succeeded does (a real ConnectTask stops
     * before the socket, see ConnectHandlerTest), and waits for the reader and writer threads.
     */
    public void attach() throws Exception {
        ConnectTask connected = new ConnectTask(null);
        connected.done = true;
        manager.connectTask = connected;
        new ManagerConnectListener(manager).onConnected(new Socket("127.0.0.1", server.port()));
        await(() -> server.connections.get() == 1 && manager.writer != null
                && manager.writer.running && manager.reader != null && manager.reader.running);
    }

    /** Waits until the handler has run the messages posted so far. */
    public void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        manager.handler.post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    public void close() throws Exception {
        tap.detach();
        manager.closeAll();
        // each field read once: the manager may drop the reference between two reads
        await(() -> {
            PacketReader reader = manager.reader;
            PacketWriter writer = manager.writer;
            return (reader == null || reader.done) && (writer == null || writer.done);
        });
        drain();
        manager.clearTasks();
        manager.connectTask = null;
        manager.reader = null;
        manager.writer = null;
        manager.socket = null;
        manager.reconnecting = false;
        manager.resetScheduled();
        server.stop();
        // timers the core's message handling and the controller arm
        TaskExecutor.getInstance().taskQueue.remove(HeartbeatTask.getInstance());
        TaskExecutor.getInstance().taskQueue.remove(ConnectCheckTask.getInstance());
        SDKUrlConfig.setConnectAddress("");
        PushConfig.networkAvailable = false;
        PushConfig.pushActive = false;
    }
}
