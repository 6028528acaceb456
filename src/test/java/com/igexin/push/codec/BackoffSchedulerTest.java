package com.igexin.push.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.igexin.push.core.PushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the reconnect back-off. */
@RunWith(RobolectricTestRunner.class)
public class BackoffSchedulerTest {
    @After
    public void tearDown() {
        PushConfig.reconnectInterval = 0L;
        PushConfig.networkAvailable = false;
    }

    @Test
    public void networkReadAsDownGivesLongestIntervalWithoutStepping() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.pushSwitch = true;
        PushConfig.featureEnabled = true;
        PushConfig.networkAvailable = true;
        PushConfig.reconnectInterval = 300L;

        // hidden connectivity service name: the network is read as down, so the steps are never taken
        assertEquals(1200000L, new BackoffScheduler().nextInterval());
        assertEquals(300L, PushConfig.reconnectInterval);
        assertFalse(PushConfig.networkAvailable);
    }
}
