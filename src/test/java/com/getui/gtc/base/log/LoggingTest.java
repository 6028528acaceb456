package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.log.GtcLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private static Logger moduleLogger(Application app) {
        // set up as GtcLogger, LogManager and LogUtil do, with logcat on
        Logger logger = new Logger(app);
        logger.setGlobalTag("");
        logger.setFileEnableProperty("");
        logger.setLogFileNameSuffix("");
        logger.setStackOffset(1);
        return logger;
    }

    @Test
    public void logcatGetsTheLineAndThePropertyFileTurnsTheLogFileOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        ShadowLog.clear();
        GtcLogger.debug("quiet");
        moduleLogger(app).d("hello logcat");
        assertEquals(1, ShadowLog.getLogs().size());
        assertEquals("hello logcat", ShadowLog.getLogs().get(0).msg);

        // the log file sits at <sdcard>/<package> (its folder, date and suffix are hidden)
        File logFile = new File(GtcProvider.getSdcardPath(), app.getPackageName());
        logFile.delete();
        moduleLogger(app).filelog(2, null, "no property", null);
        Thread.sleep(100);
        assertFalse(logFile.exists());

        // a property file "files<package>" holding "=true" (the property name is hidden) turns it on
        try (FileOutputStream out = new FileOutputStream(app.getFilesDir().getAbsolutePath() + app.getPackageName())) {
            out.write("=true".getBytes(StandardCharsets.UTF_8));
        }
        moduleLogger(app).filelog(2, null, "to the file", null);
        Thread.sleep(200);
        // the file is made, but the key and open-mode names are hidden: nothing is written to it
        assertTrue(logFile.exists());
        assertEquals(0, logFile.length());
    }
}
