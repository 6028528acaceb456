package com.getui.gtc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimConfigLoaderTest {

    @Test
    public void serverSettingsReachDimManager() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // the settings request is queued; its URL is made from a hidden format and fails: nothing is applied
        DimConfigLoader.InstanceHolder.getInstance();
        assertNull(DimManager.getInstance().getSetting("", ""));

        // every key and separator is hidden: keyed entries fail, the plain value is kept as is
        DimConfigLoader.applyConfig(Collections.singletonMap("", "120"));
        assertEquals("120", DimManager.getInstance().getSetting("", ""));
    }
}
