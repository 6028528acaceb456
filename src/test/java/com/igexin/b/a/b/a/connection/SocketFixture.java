package com.igexin.b.a.b.a.connection;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.stub.PushSocketServer;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.scheduler.JobTap;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the started push core, a stand-in server at the connect address, and the socket manager. */
public final class SocketFixture {
    public final PushSocketServer server;
    public final ConnectionManager manager;
    public final JobTap tap;
    private final List<BaseTask> attached = new ArrayList<>();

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
        attached.add(manager.reader);
        attached.add(manager.writer);
    }

    /** Waits until the handler has run the messages posted so far. */
    public void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        manager.handler.post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /**
     * Ends what the test started and leaves the manager as a fresh one: a socket task sets done before it reports
     * to its listener, which posts to the handler, so each task is awaited until it has reported (its listener
     * dropped); the handler then runs what they posted, and the scheduler's handlers the lost connections, before
     * the flags are reset and the timers those events arm are taken out.
     */
    public void close() throws Exception {
        manager.closeAll();
        List<BaseTask> tasks = new ArrayList<>(attached);
        tasks.add(manager.connectTask);
        tasks.add(manager.reader);
        tasks.add(manager.writer);
        await(() -> tasks.stream().allMatch(SocketFixture::reported));
        drain();
        settle();
        manager.clearTasks();
        manager.connectTask = null;
        manager.reader = null;
        manager.writer = null;
        manager.socket = null;
        manager.reconnecting = false;
        manager.resetScheduled();
        settle();
        tap.detach();
        server.stop();
        // timers the core's message handling and the controller arm
        TaskExecutor.getInstance().taskQueue.remove(HeartbeatTask.getInstance());
        TaskExecutor.getInstance().taskQueue.remove(ConnectCheckTask.getInstance());
        SDKUrlConfig.setConnectAddress("");
        PushConfig.networkAvailable = false;
        PushConfig.pushActive = false;
    }

    private static boolean reported(BaseTask task) {
        if (task == null) {
            return true;
        }
        Object listener;
        if (task instanceof PacketReader) {
            listener = ((PacketReader) task).listener;
        } else if (task instanceof PacketWriter) {
            listener = ((PacketWriter) task).listener;
        } else {
            try {
                Field field = ConnectTask.class.getDeclaredField("listener");
                field.setAccessible(true);
                listener = field.get(task);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return task.done && listener == null;
    }

    /** Waits until the scheduler's handlers have taken the jobs posted so far (they take them in order). */
    private void settle() throws InterruptedException {
        Job marker = new Job() {
            @Override
            public int getLevel() {
                return 0;
            }

            @Override
            public long getKey() {
                return 0L;
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public void setActive(boolean active) {
            }
        };
        TaskExecutor.getInstance().enqueue(marker);
        TaskExecutor.getInstance().wakeUp();
        await(() -> tap.jobs.contains(marker));
    }
}
