package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.cancel.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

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
     * Every action and extra key is hidden (""), so a push Intent with action "" and method "" matches the whole
     * first family; the first handler, NotificationHandler, takes it. Its message sits under the same key as the
     * method string, so no message comes out and nothing is shown or delivered.
     */
    @Test
    public void dispatchHandsThePushIntentToTheFirstMatchingHandler() {
        TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback();
        final List<MessageV3> shown = new ArrayList<MessageV3>();
        NotificationCallback show = new NotificationCallback() {
            @Override
            public void show(MessageV3 message) {
                shown.add(message);
            }
        };
        PushCore core = PushCore.getInstance(app).setHandlerCallback(callback);

        BaseHandler handler = core.dispatch(new Intent("").putExtra("", ""), show);

        assertTrue(handler instanceof NotificationHandler);
        assertTrue(shown.isEmpty());
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void intentsOfOtherActionsOrWithoutMethodMatchNoHandler() {
        PushCore core = PushCore.getInstance(app).setHandlerCallback(new TestSupport.RecordingCallback());
        assertNull(core.dispatch(new Intent(), null));
        assertNull(core.dispatch(new Intent("other").putExtra("", ""), null));
        assertNull(core.dispatch(new Intent(""), null));
    }

    /** The cancel handler compares "" with the schedule type's number, so it never matches. */
    @Test
    public void cancelHandlerNeverMatches() {
        CancelNotificationHandler cancel = new CancelNotificationHandler(app, null);
        assertTrue(!cancel.matches(new Intent("").putExtra("", "")));
        assertTrue(!cancel.matches(new Intent("").putExtra("", "{\"\":{\"\":0}}")));
    }
}
