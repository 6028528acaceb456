/*
 * One Robolectric test checks that JobDispatcher.scheduleJob returns false both for an intent with
 * no component and for one that names a service.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobDispatcherTest {

    /** Without a component there is nothing to schedule; with one, the hidden service and class names fail. */
    @Test
    public void refusesIntentWithoutComponentAndFailsOnHiddenNames() {
        Application app = RuntimeEnvironment.getApplication();
        JobDispatcher dispatcher = JobDispatcher.getInstance();
        assertFalse(dispatcher.scheduleJob(app, new Intent("any")));
        Intent intent = new Intent().setComponent(new ComponentName(app, "com.igexin.sdk.PushService"));
        // The component is in the app's own package, yet scheduleJob still returns false; only the
        // boolean is checked.
        assertFalse(dispatcher.scheduleJob(app, intent));
    }
}
