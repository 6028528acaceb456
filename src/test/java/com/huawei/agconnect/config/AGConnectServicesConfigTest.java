/*
 * Checks how the services config object answers lookups from four places: params set with
 * setParam, processors registered in JsonProcessingFactory, an overlaid JSON stream, and the
 * caller's defaults. The first test shows that fromContext hands back one shared instance for a
 * context and that params match whatever leading slashes the key has. The second builds the
 * implementation directly, registers a processor in the factory's shared map for one path, and
 * removes it again in a finally block.
 */
package com.huawei.agconnect.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AGConnectServicesConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fromContextReadsParamsOverTheOverlayAndDefaults() {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        // A second call with the same context returns the very same object, so changes made
        // through either reference are seen through both.
        assertSame(config, AGConnectServicesConfig.fromContext(context));
        config.overlayWith(new ByteArrayInputStream(
                "{\"client\":{\"app_id\":\"42\",\"flag\":true}}".getBytes(StandardCharsets.UTF_8)));
        // The overlay's path separator is a hidden literal: every path reads as the default.
        assertEquals("def", config.getString("/client/app_id", "def"));
        // The default is returned for the int, and the boolean reads false when nothing supplies
        // it.
        assertEquals(7, config.getInt("client/app_id", 7));
        assertFalse(config.getBoolean("client/flag"));
        assertEquals(AGCRoutePolicy.UNKNOWN, config.getRoutePolicy());

        // Leading slashes are stripped: a param set under two slashes is found with none and with
        // one.
        config.setParam("//client/app_id", "99");
        assertEquals("99", config.getString("client/app_id"));
        // getInt parses the stored string, so "99" becomes 99.
        assertEquals(99, config.getInt("/client/app_id"));
        config.setParam("client/flag", "true");
        assertTrue(config.getBoolean("client/flag"));
        // a key of slashes alone is the empty key
        config.setParam("/", "root");
        // The key "//" is stripped to the same empty key that "/" became.
        assertEquals("root", config.getString("//"));
    }

    @Test
    public void processorsAnswerBeforeTheSourceAndBadNumbersGiveTheDefault() {
        AGConnectServicesConfig config = new com.huawei.agconnect.config.a.AGConnectServicesConfigImpl(context, context.getPackageName());
        // A processor keyed by the full path answers before any stored value; removing it in
        // finally keeps the shared processor map from carrying it into other tests.
        JsonProcessingFactory.getProcessors().put("/computed/key", cfg -> cfg.getPackageName() + "!");
        try {
            assertEquals(context.getPackageName() + "!", config.getString("/computed/key"));
        } finally {
            JsonProcessingFactory.getProcessors().remove("/computed/key");
        }
        // "x1" is not a number, so getInt falls back to the default 5 instead of throwing.
        config.setParam("n", "x1");
        assertEquals(5, config.getInt("n", 5));
    }
}
