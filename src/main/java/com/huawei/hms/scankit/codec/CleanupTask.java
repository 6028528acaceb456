package com.huawei.hms.scankit.codec;

import java.util.TimerTask;

/**
 * Every few seconds while a session type runs, sends what the report channels hold.
 */
public class CleanupTask extends TimerTask {
    @Override
    public void run() {
        LogManager.flush();
    }
}
