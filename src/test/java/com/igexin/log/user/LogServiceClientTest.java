package com.igexin.log.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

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

    /** Binds the in-process push service, registers for replies and hands a reply's text to the app's logger. */
    @Test
    public void relaysServiceReplyToAppLogger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).get().onBind(new Intent()));
        client.sink.setUserLogger(lines::add);

        client.bindLogService(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PushService.logClients.size());

        Message reply = Message.obtain(null, 2);
        Bundle data = new Bundle();
        data.putString("", "ok"); // the bundle key is hidden ("")
        reply.setData(data);
        PushService.logClients.get(0).send(reply);
        shadowOf(Looper.getMainLooper()).idle();

        // the line separator is hidden (""): split("") hands the app one character per line
        assertEquals(Arrays.asList("o", "k"), lines);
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

        client.sink.setUserLogger(lines::add);
        client.sink.flush();
        // hidden separator (""): the buffer is split into characters
        assertEquals(Arrays.asList("a", "b", "c"), lines);
    }
}
