package com.igexin.push.check;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectProbeTest {
    /** The probed class, method and field names are hidden (""): both probes fall back to false. */
    @Test
    public void probesFallBackToFalseWithHiddenNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ReflectProbe.invokeStaticCheck(app));
        assertFalse(ReflectProbe.checkPluginEnabled(app, ReflectProbeTest.class.getName()));
    }
}
