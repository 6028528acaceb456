/*
 * Stores configs per SDK id through ConfigFacade and reads them back by group, across all groups,
 * and by a full SdkConfig. Listeners hear about every put until they are removed. A config missing
 * its region is refused, and putting an empty map empties the group.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFacadeTest {

    @Test
    public void putGetByGroupAndListeners() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        final List<String> told = new ArrayList<>();
        // Records each notification as "sdkId=map", using the map's toString.
        ConfigCallback listener = (sdkId, configs) -> told.add(sdkId + "=" + configs);
        ConfigFacade.addListener(app, listener);
        ConfigFacade.putConfigs(app, "app-1", Collections.singletonMap("k", "v"));
        // The listener has already been told by the time putConfigs returns.
        assertEquals(Collections.singletonList("app-1={k=v}"), told);
        assertEquals("v", ConfigFacade.getConfigsByGroup(app, "app-1").get("k"));
        assertEquals("v", ConfigFacade.getAllConfigs(app).get("app-1").get("k"));

        SdkConfig full = new SdkConfig.Builder().appId("app-1").appKey("key").appSecret("secret").region("cn").build();
        // A complete SdkConfig gives the group stored under its app id.
        assertEquals(Collections.singletonMap("k", "v"), ConfigFacade.getConfig(app, full));
        // a config without a region (or id, key, secret) is refused
        SdkConfig noRegion = new SdkConfig.Builder().appId("app-1").appKey("key").appSecret("secret").build();
        assertNull(ConfigFacade.getConfig(app, noRegion));

        ConfigFacade.removeListener(app, listener);
        // The listener has been removed, so this put is not recorded, and the empty map replaces
        // the group's contents.
        ConfigFacade.putConfigs(app, "app-1", Collections.<String, String>emptyMap());
        assertEquals(1, told.size());
        Map<String, String> emptied = ConfigFacade.getConfigsByGroup(app, "app-1");
        assertEquals(0, emptied.size());
    }
}
