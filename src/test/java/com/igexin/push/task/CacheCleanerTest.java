/*
 * Checks that PushCommandHandler.initDelegates runs the hourly CacheCleaner once its last run is
 * reset to 0. That run empties actionFeedbackCache, zeroes actionFeedbackCount and drops an uplink
 * entry four days old while keeping a current one. It also sets heartbeatScheduled. A second call
 * right after leaves a raised count alone.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.storage.TaskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest extends CoreTestBase {

    @Test
    public void theTimersRunTheHourlyCleanupOnceAnHour() throws Exception {
        startCore();
        java.lang.reflect.Field field = PushCommandHandler.class.getDeclaredField("cacheCleaner");
        field.setAccessible(true);
        ((CacheCleaner) field.get(null)).setLastTime(0L);
        PushConfig.actionFeedbackCache.put("t#m#1", 1L);
        PushConfig.actionFeedbackCount = 7;
        // Four days back (4 × 86,400,000 ms); the entry with id 1 is expected to go, the current
        // one with id 2 to stay.
        long old = System.currentTimeMillis() - 4L * 86400000L;
        TaskCache.getInstance().tasks.add(new TaskEntry(1L, "{}", (byte) 3, old));
        TaskCache.getInstance().tasks.add(new TaskEntry(2L, "{}", (byte) 3, System.currentTimeMillis()));

        PushCommandHandler.initDelegates();

        assertTrue(PushConfig.actionFeedbackCache.isEmpty());
        assertEquals(0, PushConfig.actionFeedbackCount);
        assertEquals(1, TaskCache.getInstance().tasks.size());
        assertEquals(2L, TaskCache.getInstance().tasks.get(0).id);
        assertTrue(PushConfig.heartbeatScheduled);

        PushConfig.actionFeedbackCount = 7;
        // The first run stored a fresh last time, so this call falls within the hour and the count
        // stays at 7.
        PushCommandHandler.initDelegates();
        assertEquals("not again within the hour", 7, PushConfig.actionFeedbackCount);
    }
}
