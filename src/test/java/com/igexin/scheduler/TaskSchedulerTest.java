/*
 * Tests TaskExecutor through the methods it gets from TaskScheduler. It covers how the two execute
 * flags choose between an inline run on the caller's thread, a repeating run on the dispatch
 * thread and a one-shot run on a pool thread. It also checks that queued jobs go to the handler
 * whose key they carry, that a packet carrying a ConnectPacket gets the highest order, and that
 * wakeup alarms are skipped when there is no AlarmManager. setUp registers a Recorder under a
 * fixed key, and tearDown removes it under the scheduler lock.
 */
package com.igexin.scheduler;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.core.scheduler.job.TaskHandler;
import com.igexin.push.codec.FrameCodec;
import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.codec.packet.ConnectPacket;
import com.igexin.push.core.PushConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    /**
     * Recorder and Probe share this key, so failed probes and posted jobs with it reach the
     * recorder.
     */
    private static final long KEY = 0x5C4ED01EL;
    private TaskExecutor executor;
    private final Recorder handler = new Recorder();

    /** Takes the jobs posted with its key. */
    static final class Recorder implements TaskHandler {
        final List<Job> jobs = new CopyOnWriteArrayList<>();

        @Override
        public long getKey() {
            return KEY;
        }

        @Override
        public boolean handle(Job job) {
            // List.add always returns true, so every job with this key is reported as handled.
            return jobs.add(job);
        }
    }

    /** Notes where and how often it runs; runs again when repeating until its last run. */
    static class Probe extends Task {
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        /**
         * Defaults to 1, so a single execute marks the probe finished.
         */
        volatile int runs = 1;
        volatile boolean fail;
        volatile boolean afterRun;
        volatile boolean released;
        volatile boolean errored;

        Probe(int level) {
            super(level);
        }

        @Override
        public void execute() {
            threads.add(Thread.currentThread());
            if (fail) {
                throw new IllegalStateException();
            }
            // Example: with runs at 2, the first execute leaves finished false so the repeating
            // task is run again, and the second sets it.
            if (threads.size() >= runs) {
                finished = true;
            }
        }

        @Override
        public void afterRun() {
            afterRun = true;
        }

        @Override
        public void release() {
            released = true;
        }

        @Override
        public void onError() {
            errored = true;
        }

        @Override
        public long getKey() {
            return KEY;
        }
    }

    /** A posted message for the handler with the key given. */
    static Job job(long key, boolean blocked) {
        return new Job() {
            @Override
            public int getLevel() {
                return 0;
            }

            @Override
            public long getKey() {
                return key;
            }

            @Override
            public boolean isBlocked() {
                return blocked;
            }

            @Override
            public void setActive(boolean active) {
            }
        };
    }

    @Before
    public void setUp() {
        executor = TaskExecutor.getInstance();
        executor.start(RuntimeEnvironment.getApplication());
        // tearDown removes the key after each test, so every setUp can register the recorder
        // again.
        assertTrue(executor.addHandler(handler));
    }

    @After
    public void tearDown() {
        TaskScheduler scheduler = executor;
        // The handler map is changed under the scheduler's lock, in the same way JobTap changes
        // it.
        scheduler.lock.lock();
        try {
            scheduler.handlers.remove(KEY);
        } finally {
            scheduler.lock.unlock();
        }
    }

    @Test
    public void aWakeupTaskRunsInlineAndAFailedOneGoesToTheHandlers() throws Exception {
        Probe ok = new Probe(1);
        // With these flags the task runs inline on the test thread, and its afterRun and release
        // hooks are called before execute returns.
        assertTrue(executor.execute(ok, true, false));
        assertEquals(Thread.currentThread(), ok.threads.get(0));
        assertTrue(ok.afterRun && ok.released);

        Probe failing = new Probe(1);
        failing.fail = true;
        // A throw makes execute return false, mark the task cancelled, call onError, skip afterRun
        // and keep the exception in error.
        assertFalse(executor.execute(failing, true, false));
        assertTrue(failing.cancelled && failing.errored && !failing.afterRun);
        assertTrue(failing.error instanceof IllegalStateException);
        // The failed task reaches the handlers later and not inside execute, so its arrival is
        // awaited.
        await(() -> handler.jobs.contains(failing));
    }

    @Test
    public void aRepeatingTaskRunsOnTheDispatchThreadUntilItIsFinished() throws Exception {
        Probe timer = new Probe(0);
        timer.repeating = true;
        timer.runs = 2;
        timer.setDelay(0L, TimeUnit.MILLISECONDS);

        // With these flags the task is queued and not run inline, and a repeating task then runs
        // on the dispatch thread.
        assertTrue(executor.execute(timer, false, true));

        await(() -> timer.finished);
        assertEquals(2, timer.threads.size());
        assertSame(executor.dispatchThread, timer.threads.get(0));
        assertSame(executor.dispatchThread, timer.threads.get(1));
    }

    @Test
    public void aOneShotTaskRunsOnceInThePool() throws Exception {
        Probe task = new Probe(0);

        assertTrue(executor.execute(task, false, true));

        await(() -> task.released);
        assertEquals(1, task.threads.size());
        // The one-shot run happened on neither the dispatch thread nor the test thread, so it ran
        // on a pool thread.
        assertNotSame(executor.dispatchThread, task.threads.get(0));
        assertNotSame(Thread.currentThread(), task.threads.get(0));
    }

    @Test
    public void aPostedJobReachesTheHandlerOfItsKeyOnWakeUp() throws Exception {
        Job mine = job(KEY, false);
        Job other = job(KEY + 1, false);

        // A job for a key with no handler is still accepted, while a blocked job is refused
        // outright.
        assertTrue(executor.enqueue(other));
        assertTrue(executor.enqueue(mine));
        assertFalse(executor.enqueue(job(KEY, true)));
        executor.wakeUp();

        await(() -> handler.jobs.contains(mine));
        // A size of exactly one shows that neither the other key's job nor the refused one reached
        // the recorder.
        assertEquals(1, handler.jobs.size());
    }

    @Test
    public void aPacketOfTheConnectMessageIsQueuedFirst() {
        // networkAvailable is static and shared, so it is saved here and restored right after the
        // packets are built.
        boolean network = PushConfig.networkAvailable;
        PushConfig.networkAvailable = true;
        FrameCodec codec = new FrameCodec(RuntimeEnvironment.getApplication());
        Packet login = (Packet) codec.createTask("", null);
        Packet other = (Packet) codec.createTask("", null);
        PushConfig.networkAvailable = network;
        login.connectTask = new ConnectPacket();
        other.connectTask = new ClientPacket();
        login.disabled = other.disabled = true; // the dispatcher drops them: no socket here

        assertTrue(executor.enqueueTask(login, true) && executor.enqueueTask(other, true));
        // The packet carrying a ConnectPacket gets Integer.MAX_VALUE as its order, and any other
        // packet gets less, which puts the connect packet first.
        assertEquals(Integer.MAX_VALUE, login.order);
        assertTrue(other.order < Integer.MAX_VALUE);
    }

    @Test
    public void aWakeupAlarmIsNotSetAsTheAlarmServiceNameIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        // getSystemService("") (hidden name) gives no AlarmManager: every alarm call fails quietly
        assertNull(executor.alarmManager);

        // With alarmManager null, both calls must return without throwing.
        executor.scheduleWakeup(System.currentTimeMillis() + 60000L);
        executor.scheduleRetry(System.currentTimeMillis() + 60000L);

        // The shadow AlarmManager holds no alarm, so nothing was scheduled through the platform
        // service either.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
