package com.igexin.log.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogServiceClientTest {
    private final LogServiceClient client = LogServiceClient.getInstance();
    private final List<String> lines = new ArrayList<>();

    @Before
    @After
    public void reset() {
        client.sink = new UserLogBuffer();
        PushService.logClients.clear();
    }

    /** The app hands in its logger: the push service is bound, and the lines logged from then on come from it. */
    @Test
    public void theAppsLoggerGetsTheLinesTheServiceSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).get().onBind(new Intent()));

        client.initialize(app, lines::add);
        client.bindLogService(app); // bound again: the service records its client once
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PushService.logClients.size());

        client.log("ok");
        shadowOf(Looper.getMainLooper()).idle();

        // the version line came before the service was bound; the service's Bundle key and line separator are
        // hidden (""): split("") hands the app one character per line
        assertEquals(Arrays.asList("1.0", "o", "k"), lines);
    }

    /** Lines wait in the buffer until the app's logger is set; a line that would pass 5,120 chars is dropped. */
    @Test
    public void buffersUntilLoggerIsSetAndDropsOverflow() {
        client.log("ab");
        char[] big = new char[5200];
        Arrays.fill(big, 'x');
        client.log(new String(big));
        client.log("c");
        assertEquals(0, lines.size());

        client.initialize(RuntimeEnvironment.getApplication(), lines::add);
        // hidden separator (""): the buffer is split into characters; then the version line
        assertEquals(Arrays.asList("a", "b", "c", "1.0"), lines);
    }
}
