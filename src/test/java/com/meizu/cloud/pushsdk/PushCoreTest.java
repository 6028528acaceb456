/*
 * Tests PushCore.dispatch. It picks a handler for an Intent by its action and method extra, and
 * the test then checks what that handler shows and reports. The first test runs against a stub
 * HTTP server and checks that the notification is shown and its report is sent only after the
 * message's delay, with no app callback. The other tests check that dispatch returns null for
 * mismatched intents and that the cancel handler rejects the intents it is given.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.cancel.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.stub.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushCoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A push Intent with the method under its key and the message beside it goes to the first handler of the method
     * family, NotificationHandler: the notification is shown, then reported to the server after the message's delay.
     */
    @Test
    public void dispatchShowsTheNotificationThenReportsItAfterItsDelay() throws Exception {
        // Starting the stub server also points the base-URL system property at it, so the delayed
        // report lands there.
        PushServer server = TestSupport.startServer();
        TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
        final List<MessageV3> shown = new ArrayList<MessageV3>();
        NotificationCallback show = new NotificationCallback() {
            @Override
            public void show(MessageV3 message) {
                shown.add(message);
            }
        };
        // setHandlerCallback returns the core, so the call can be chained.
        PushCore core = PushCore.getInstance(app).setHandlerCallback(callback);
        long start = System.currentTimeMillis();

        // The intent carries action "", the method extra, and the parsed message under the "" key.
        // dispatch returns the handler that took it.
        BaseHandler handler = core.dispatch(new Intent("").putExtra(BaseHandler.EXTRA_METHOD, "").putExtra("",
                MessageV3Parser.parse("{\"taskId\":\"t1\",\"packageName\":\"p\",\"delayedReportMillis\":300}")), show);

        assertTrue(handler instanceof NotificationHandler);
        assertEquals("t1", shown.get(0).getTaskId());
        // awaitRequests waits up to 5 s, which leaves room for the 300 ms report delay.
        PushServer.Request request = TestSupport.awaitRequests(server, 1).get(0);
        // At least 300 ms elapsed since start, which shows the report waited for
        // delayedReportMillis.
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals("notification", request.params.get("type"));
        assertEquals("t1", request.params.get("taskId"));
        // Neither showing nor reporting went through the app's HandlerCallback.
        assertTrue(callback.calls.isEmpty());
        server.stop();
    }

    @Test
    public void intentsOfOtherActionsOrWithoutMethodMatchNoHandler() {
        PushCore core = PushCore.getInstance(app).setHandlerCallback(new TestSupport.RecordingCallback());
        // Null is returned for an intent with no action, one with another action, and one with no
        // method extra.
        assertNull(core.dispatch(new Intent(), null));
        assertNull(core.dispatch(new Intent("other").putExtra(BaseHandler.EXTRA_METHOD, ""), null));
        assertNull(core.dispatch(new Intent(""), null));
    }

    /** The cancel handler compares "" with the schedule type's number, so it never matches. */
    @Test
    public void cancelHandlerNeverMatches() {
        CancelNotificationHandler cancel = new CancelNotificationHandler(app, null);
        assertTrue(!cancel.matches(new Intent("").putExtra("", "")));
        // Even a nested zero number under the "" keys does not match.
        assertTrue(!cancel.matches(new Intent("").putExtra("", "{\"\":{\"\":0}}")));
    }
}
