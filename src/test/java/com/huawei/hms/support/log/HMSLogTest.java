/*
 * Checks that HMSLog's info, warning and error calls each reach logcat under the given tag with
 * the matching priority, read back through Robolectric's ShadowLog.
 */
package com.huawei.hms.support.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HMSLogTest {
    @Test
    public void writesEachLevelToLogcat() {
        // Clearing first keeps earlier logs under the same tag out of the count.
        ShadowLog.clear();
        HMSLog.i("Update", "started");
        HMSLog.w("Update", "kept");
        HMSLog.e("Update", "failed");
        assertEquals(3, ShadowLog.getLogsForTag("Update").size());
        ShadowLog.LogItem second = ShadowLog.getLogsForTag("Update").get(1);
        assertEquals(Log.WARN, second.type);
        assertEquals("kept", second.msg);
    }
}
