/*
 * Parses ConfigBundle from a one-entry map of JSON text and writes it back with toJson, covering
 * an empty item list, an item that does not parse and text that is not JSON. It also round-trips a
 * ConfigItem and an SdkConfig through a Parcel and compares the fields that come back.
 */
package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigBundleTest {

    @Test
    public void parseAndToJsonUnderHiddenKeys() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // every key is "": a bundle with no items parses, and writes one key back
        ConfigBundle empty = ConfigBundle.parse(Collections.singletonMap("", "{\"\":[]}"));
        assertNotNull(empty);
        assertEquals(0, empty.items.size());
        // toJson writes the items key back even when there are no items.
        assertTrue(new JSONObject(empty.toJson()).has(""));
        // an item cannot hold an int and a boolean under one key: the bundle is dropped
        assertNull(ConfigBundle.parse(Collections.singletonMap("", "{\"\":[{\"\":1}]}")));
        // Text that is not JSON gives null rather than an exception.
        assertNull(ConfigBundle.parse(Collections.singletonMap("", "")));
    }

    @Test
    public void configItemAndSdkConfigParcelRoundTrips() {
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.index = 3;
        item.key = "k";
        item.type = "t";
        item.value = "v";
        item.content = "c";
        item.url = "u";
        item.extra = "e";
        item.timeMillis = 5000;
        item.enabled = true;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written field.
        parcel.setDataPosition(0);
        ConfigBundle.ConfigItem back = ConfigBundle.ConfigItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Compared through toJson; timeMillis, content and enabled are then checked on their own.
        assertEquals(item.toJson(), back.toJson());
        assertEquals(5000, back.timeMillis);
        assertEquals("c", back.content);
        assertTrue(back.enabled);

        SdkConfig config = new SdkConfig.Builder().appId("a").appKey("k").appSecret("s").region("r").endpoint("e").build();
        parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SdkConfig copy = SdkConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("a", copy.getAppId());
        assertEquals("s", copy.getAppSecret());
        assertEquals("r", copy.getRegion());
        assertEquals("e", copy.getEndpoint());
        // No cache duration was set on the builder, so the default of twelve hours, 43,200,000 ms,
        // came through the parcel.
        assertEquals(1000 * 3600 * 12, copy.getCacheDuration());
    }
}
