package com.igexin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.check.FileStore;
import com.igexin.push.core.PushConfig;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    private final Context savedContext = PushConfig.context;

    @After
    public void restore() {
        PushConfig.debugEnabled = false;
        PushConfig.checkTime = 0L;
        PushConfig.context = savedContext;
    }

    /**
     * With the stored debug switch on and its time not yet passed, DebugLog.log makes its Logger under the external
     * files dir; ten lines fill the buffer and the 5 s flusher makes the file, then fails to open it (the file mode
     * is a hidden string): the file stays empty.
     */
    @Test
    public void logLinesReachTheFlusherAndLeaveAnEmptyFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.debugEnabled = true;
        PushConfig.checkTime = System.currentTimeMillis() + 60000L;
        // the path's suffixes are hidden (""): the file is the dir path followed by the package name
        File file = new File(FileStore.getExternalDirPath(app) + app.getPackageName());
        for (int i = 0; i < 10; i++) {
            DebugLog.log("line %d", i);
        }
        long deadline = System.currentTimeMillis() + 15000;
        while (!file.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(file.isFile());
        assertEquals(0, file.length());
    }
}
