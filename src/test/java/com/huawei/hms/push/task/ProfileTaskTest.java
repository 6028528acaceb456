/*
 * Checks how ProfileTask's doExecute settles a TaskCompletionSource from a response code. Code 0
 * completes the task with no exception, and a nonzero code fails it with an ApiException that
 * carries the code and the reason.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    /**
     * Both tests share one PushClient built on the Robolectric application; doExecute receives it,
     * but the assertions read only the completion source.
     */
    private final PushClient client = new PushClient(RuntimeEnvironment.getApplication());

    @Test
    public void successCompletesTheTaskWithoutValue() {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        new ProfileTask("app", "push.profile", "subject").doExecute(client, new ResponseErrorCode(0, "ok"), "", tcs);
        assertTrue(tcs.isComplete());
        assertNull(tcs.getException());
    }

    @Test
    public void anErrorCodeFailsTheTaskWithItsStatus() {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        new ProfileTask("app", "push.profile", "subject").doExecute(client, new ResponseErrorCode(907, "denied"), "", tcs);
        // Code 907 with reason "denied" gives the message "907: denied", so the code and the
        // reason are joined by a colon and a space.
        assertEquals("907: denied", ((ApiException) tcs.getException()).getMessage());
    }
}
