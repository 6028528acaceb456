package com.igexin.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.api.Logger;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogBufferTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A full buffer is taken by the 5 s flusher, which makes the file and then fails to open it (the file mode is
     * a hidden string): the lines are gone and the file stays empty.
     */
    @Test
    public void flusherTakesFullBufferAndLeavesEmptyFileWithHiddenMode() throws Exception {
        File file = new File(temp.getRoot(), "logs/debug.log");
        Logger logger = new Logger.Builder().setPath(file.getPath()).enableLog(true).build();
        LogBuffer buffer = null;
        for (LogBuffer pending : CacheFlusher.getInstance().pending) {
            if (file.getPath().equals(pending.filePath)) {
                buffer = pending;
            }
        }
        for (int i = 0; i < 10; i++) {
            logger.log("line " + i);
        }
        assertEquals(10, buffer.buffer.size());

        long deadline = System.currentTimeMillis() + 15000;
        while (!buffer.buffer.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        assertTrue(buffer.buffer.isEmpty());
        assertTrue(file.isFile());
        assertEquals(0, file.length());
    }

    @Test
    public void disabledLogKeepsNothing() {
        Logger logger = new Logger.Builder().setPath(new File(temp.getRoot(), "off.log").getPath()).enableLog(false).build();
        logger.log("dropped");
        assertFalse(logger.isEnabled());
        for (LogBuffer pending : CacheFlusher.getInstance().pending) {
            assertFalse(pending.buffer.contains("dropped"));
        }
    }
}
