/*
 * Base class for core tests. Before each test it resets the push client's static state, and it
 * offers a helper that starts the core singleton plus a polling wait for work done on scheduler
 * threads. resetCore registers AppIntentService with the shadow package manager and clears
 * ComponentHelper's cached package info by reflection, so the next lookup sees that service. It
 * then clears the scheduled flags, removes both timer singletons from the executor queue and
 * blanks the session, count and cache fields that tests assert on.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.check.ComponentHelper;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.sdk.GTIntentService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Each test starts from a fresh core state: the statics of the push client outlive a test in its sandbox. */
public abstract class CoreTestBase {
    protected Application app;

    /** The app's intent service: an app declares its own subclass of GTIntentService. */
    public static class AppIntentService extends GTIntentService {
    }

    @Before
    public void resetCore() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        // addServiceIfNotPresent keeps repeated setups from registering the service twice.
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, AppIntentService.class));
        try {
            // The cache is a static field, so set is given a null target; a renamed field fails
            // the setup with an AssertionError instead of letting the test run on stale package
            // info.
            Field cached = ComponentHelper.class.getDeclaredField("packageInfo");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The flags are cleared and the timers are dequeued together, so starting the core in the
        // next test arms them again.
        PushConfig.resetScheduled = false;
        PushConfig.heartbeatScheduled = false;
        PushConfig.connectCheckScheduled = false;
        TaskExecutor.getInstance().taskQueue.remove(HeartbeatTask.getInstance());
        TaskExecutor.getInstance().taskQueue.remove(ConnectCheckTask.getInstance());
        PushConfig.pushActive = false;
        PushConfig.notifyEnabled = false;
        PushConfig.clientId = null;
        PushConfig.appId = null;
        PushConfig.schedulerStarted.set(false);
        PushConfig.identity = 0L;
        PushConfig.identityText = null;
        PushConfig.deviceToken = null;
        PushConfig.sessionId = null;
        PushConfig.dailyCount = 0;
        PushConfig.lastDate = null;
        PushConfig.actionFeedbackCount = 0;
        PushConfig.actionFeedbackCache.clear();
        PushConfig.taskBeans.clear();
        for (TaskEntry entry : TaskCache.getInstance().tasks) {
            TaskCache.getInstance().tasks.remove(entry);
        }
    }

    /** Starts the core as PushService.onCreate does. */
    protected PushCore startCore() {
        PushCore core = PushCore.Holder.getInstance();
        core.start();
        return core;
    }

    /** Waits up to five seconds for what the scheduler's threads do. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The wait polls every 20 ms until a 5 s deadline; the final assert checks the condition
        // once more, so one that becomes true right at the deadline still passes.
        long deadline = System.currentTimeMillis() + 5000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("done in time", condition.getAsBoolean());
    }
}
