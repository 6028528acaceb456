/*
 * Checks AppScanner's list queries and probes as they read the static PushConfig fields. setUp
 * points PushConfig.context at the Robolectric application. tearDown restores the saved context
 * and sets to null all five list fields the tests assign, so no test sees another's values.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.core.PushConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppScannerTest {
    private Application app;
    private Context savedContext;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savedContext = PushConfig.context;
        PushConfig.context = app;
    }

    @After
    public void tearDown() {
        // Putting back the saved context leaves the static field as other test classes expect it.
        PushConfig.context = savedContext;
        PushConfig.targetPackages = null;
        PushConfig.modelRules = null;
        PushConfig.deviceModel = null;
        PushConfig.blockedNames = null;
        PushConfig.deviceDescription = null;
    }

    /** The list separators are hidden (""): split("") makes every list a list of single characters. */
    @Test
    public void listsSplitIntoCharactersWithHiddenSeparators() {
        PushConfig.targetPackages = app.getPackageName();
        assertFalse(AppScanner.isInPackageList(app.getPackageName()));
        // Because the list becomes single characters, only the first letter of the package name is
        // found as a member.
        assertTrue(AppScanner.isInPackageList(app.getPackageName().substring(0, 1)));
        assertFalse(AppScanner.containsAnyPackage(Collections.singletonList(app.getPackageName())));
        assertFalse(AppScanner.hasInstalledPackage()); // the app itself is installed, but looked up per character

        PushConfig.deviceModel = "Pixel";
        PushConfig.modelRules = "Pixel";
        assertFalse(AppScanner.isAllowed(app.getPackageName())); // no 3- or 4-part rule

        // Each character of "zq" is checked on its own against the description, and "z" does not
        // occur in it.
        PushConfig.blockedNames = "zq";
        PushConfig.deviceDescription = "Quiet phone";
        assertTrue(AppScanner.containsBlockedName()); // "q" alone matches
    }

    /**
     * Relies on the list fields being null, as tearDown leaves them; each query then returns
     * false.
     */
    @Test
    public void unsetListsAllowAndBlockNothing() {
        assertFalse(AppScanner.isInPackageList(app.getPackageName()));
        assertFalse(AppScanner.containsAnyPackage(Collections.singletonList(app.getPackageName())));
        assertFalse(AppScanner.hasInstalledPackage());
        assertFalse(AppScanner.isAllowed(app.getPackageName()));
        assertFalse(AppScanner.containsBlockedName());
    }

    /** The /proc path and the probed class name are hidden (""). */
    @Test
    public void procScanAndClassProbeWithHiddenNames() {
        assertThrows(NullPointerException.class, AppScanner::listUserPackages); // new File("").listFiles() is null
        assertFalse(AppScanner.isClassPresent());
    }
}
