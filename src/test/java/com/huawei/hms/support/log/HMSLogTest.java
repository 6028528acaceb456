package com.huawei.hms.support.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HMSLogTest {
    @Test
    public void writesToLogcatAtOrAboveTheLevel() {
        ShadowLog.clear();
        HMSLog.init(RuntimeEnvironment.getApplication(), Log.WARN, "app");
        HMSLog.i("Update", "dropped");
        HMSLog.w("Update", "kept");
        HMSLog.e("Update", "failed");
        assertEquals(2, ShadowLog.getLogsForTag("Update").size());
        ShadowLog.LogItem first = ShadowLog.getLogsForTag("Update").get(0);
        assertEquals(Log.WARN, first.type);
        assertEquals("kept", first.msg);
        HMSLog.init(RuntimeEnvironment.getApplication(), Log.INFO, "app");
        HMSLog.i("Update", "now kept");
        assertTrue(ShadowLog.getLogsForTag("Update").stream().anyMatch(item -> item.msg.equals("now kept")));
    }
}
