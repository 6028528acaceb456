package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentHelperTest {
    private Application app;
    private Context savedContext;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savedContext = PushConfig.context;
    }

    @After
    public void tearDown() throws Exception {
        PushConfig.context = savedContext;
        PushConfig.deviceModel = null;
        for (String name : new String[] {"rootResult", "packageInfo"}) {
            Field field = ComponentHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** PushService itself is skipped; a declared service is found for one of its superclasses. */
    @Test
    public void findsDeclaredSubclassesOnly() {
        assertNull(ComponentHelper.findServiceForClass(app, PushService.class).first);
        Pair<ServiceInfo, Class> found = ComponentHelper.findServiceForClass(app, Service.class);
        assertTrue(Service.class.isAssignableFrom(found.second));
        assertEquals(found.second.getName(), found.first.name);
    }

    /** The shell commands are hidden (""): exec("") fails, so a named model is never rooted. */
    @Test
    public void rootProbeWithHiddenCommands() {
        PushConfig.deviceModel = "Pixel";
        assertFalse(ComponentHelper.isRooted());
    }

    /**
     * The brand names are hidden (""): only an empty model counts; a forced count replaces the stored one, else
     * adds to it. The provider URI is hidden too; Robolectric's ContentResolver answers the call (a device throws).
     */
    @Test
    public void badgeCountOnlyForEmptyModelWithHiddenBrandNames() {
        PushConfig.context = null;
        assertFalse(ComponentHelper.reportCount(3, true));
        PushConfig.context = app;
        PushConfig.deviceModel = "Pixel";
        assertFalse(ComponentHelper.reportCount(3, true));
        assertEquals(0, SettingsStore.get(app, "", 0)); // key hidden ("")

        PushConfig.deviceModel = "";
        assertTrue(ComponentHelper.reportCount(3, true));
        assertTrue(ComponentHelper.reportCount(2, false));
        assertEquals(5, SettingsStore.get(app, "", 0));
    }

    /** Reads every value given, however many. */
    @Test
    public void anyEmptyReadsEveryValue() {
        assertTrue(ComponentHelper.anyEmpty("a", "b", "c", "d", "e", ""));
        assertTrue(ComponentHelper.anyEmpty("a", "b", "", "d", "e"));
        assertFalse(ComponentHelper.anyEmpty("a", "b"));
    }
}
