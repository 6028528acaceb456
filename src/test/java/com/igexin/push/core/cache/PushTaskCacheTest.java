/*
 * Follows a popup push task through PushTaskCache. The private launchActivity is invoked by
 * reflection to start PushActivity, a StopTaskAction is then run with the same cache key, and
 * finally the entry is removed by hand. A PushActivity built from the started intent stays open
 * while the task is cached, and a new one built from the same intent finishes itself once the
 * entry is gone. Between those steps the stop action leaves the cached entry untouched.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.action.StopTaskAction;
import com.igexin.push.core.bean.StopTaskActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.PushActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushTaskCacheTest extends CoreTestBase {

    @Test
    public void aPopupTaskIsShownUntilItIsRemovedButAStopActionCannotFindIt() throws Exception {
        startCore();
        // Id 11111111 and cache key "key"; the stop action below uses the same key and the lookups
        // use the same id.
        PushTask task = new PushTask(11111111L, "key");
        // launchActivity is private and has no caller: the popup is started the way it would be
        Method launch = PushTaskCache.class.getDeclaredMethod("launchActivity", PushTask.class);
        launch.setAccessible(true);
        launch.invoke(PushTaskCache.getInstance(), task);
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back and reused to build the activity twice.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(PushActivity.class, started).create().get().isFinishing());

        StopTaskActionBean stop = new StopTaskActionBean();
        stop.cacheKey = "key";
        stop.setDoActionId("");
        new StopTaskAction().executeAction(new PushTaskBean(), stop);
        // the stop action looks the key up in a table under a hidden name: the query fails, the popup stays
        assertSame(task, PushTaskCache.getInstance().getEntry(11111111L));

        PushTaskCache.getInstance().removeEntry(task);
        // A fresh activity from the same intent now finishes at create because the cache no longer
        // holds the task.
        assertTrue(Robolectric.buildActivity(PushActivity.class, started).create().get().isFinishing());
    }
}
