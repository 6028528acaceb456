package com.igexin.push.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.GetuiPushException;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushCheckTest {
    private Application app;
    private Context savedContext;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        savedContext = PushConfig.context;
        PushConfig.context = app;
        resetDebuggableCache();
    }

    @After
    public void tearDown() throws Exception {
        PushConfig.context = savedContext;
        SdkConfig.silentStartHour = SdkConfig.silentDuration = 0;
        SdkConfig.expireTime = 0L;
        SdkConfig.deviceRules = SdkConfig.brandSdkRanges = SdkConfig.blockedPrefixes = SdkConfig.blockedKeywords = "";
        SdkConfig.checkPackageNames = SdkConfig.checkLookupNames = "";
        resetDebuggableCache();
    }

    /** checkManifest caches the debuggable flag; the test sets the flag, so it clears the cache. */
    private static void resetDebuggableCache() throws Exception {
        Field field = PushCheck.class.getDeclaredField("debuggableFlag");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A release app passes without checks; a debuggable one fails on the project manifest; no context fails. */
    @Test
    public void checkManifestAgainstProjectManifest() throws Exception {
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        PushCheck.checkManifest(app);

        resetDebuggableCache();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // the native library and meta-data names are hidden (""): the check fails at its first step
        assertThrows(GetuiPushException.class, () -> PushCheck.checkManifest(app));
        assertThrows(GetuiPushException.class, () -> PushCheck.checkManifest(null));
    }

    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        return calendar.getTimeInMillis();
    }

    @Test
    public void quietHoursWithinOneDayAndAcrossMidnight() {
        SdkConfig.silentStartHour = 9;
        assertFalse(PushCheck.isInQuietHours(at(10))); // no duration, no quiet hours

        SdkConfig.silentDuration = 3;
        assertTrue(PushCheck.isInQuietHours(at(9)));
        assertTrue(PushCheck.isInQuietHours(at(11)));
        assertFalse(PushCheck.isInQuietHours(at(12)));
        assertFalse(PushCheck.isInQuietHours(at(8)));

        SdkConfig.silentStartHour = 22;
        SdkConfig.silentDuration = 4;
        assertTrue(PushCheck.isInQuietHours(at(23)));
        assertTrue(PushCheck.isInQuietHours(at(1)));
        assertFalse(PushCheck.isInQuietHours(at(2)));
        assertFalse(PushCheck.isInQuietHours(at(21)));
    }

    @Test
    public void expiredOnlyAfterTheSleepUntilTime() {
        SdkConfig.expireTime = System.currentTimeMillis() + 3600000L;
        assertFalse(PushCheck.isExpired());
        SdkConfig.expireTime = System.currentTimeMillis() - 1L;
        assertTrue(PushCheck.isExpired());
    }

    /** The rule separators are hidden (""): split("") cuts the lists into single characters. */
    @Test
    public void ruleListsSplitIntoCharactersWithHiddenSeparators() {
        assertTrue(PushCheck.matchesDeviceRule("x")); // no rules
        SdkConfig.deviceRules = "anything";
        assertTrue(PushCheck.matchesDeviceRule("x")); // no 4-part rule: allowed

        assertFalse(PushCheck.matchesBrandAndSdk());
        SdkConfig.brandSdkRanges = android.os.Build.BRAND;
        assertFalse(PushCheck.matchesBrandAndSdk());

        assertFalse(PushCheck.startsWithBlockedPrefix("com.good"));
        SdkConfig.blockedPrefixes = "cat";
        assertTrue(PushCheck.startsWithBlockedPrefix("com.good")); // "c" of "cat" matches
        assertFalse(PushCheck.startsWithBlockedPrefix("org.good"));

        assertFalse(PushCheck.containsBlockedKeyword("spam"));
        SdkConfig.blockedKeywords = "xm";
        assertTrue(PushCheck.containsBlockedKeyword("spam"));
        assertFalse(PushCheck.containsBlockedKeyword("good"));

        assertFalse(PushCheck.isEnvironmentBlocked());
        SdkConfig.checkPackageNames = "com.none";
        SdkConfig.checkLookupNames = "com.none.Cls";
        assertFalse(PushCheck.isEnvironmentBlocked()); // the lookup class name is hidden
    }

    /** All keys are hidden (""); an action's name is then also its only dependency: a cycle. */
    @Test
    public void dependencyConfigFindsCycles() throws Exception {
        assertFalse(PushCheck.parseDependencyConfig(new JSONObject("{\"actions\":[]}")));
        assertFalse(PushCheck.parseDependencyConfig(new JSONObject("{\"\":[]}")));
        assertTrue(PushCheck.parseDependencyConfig(new JSONObject("{\"\":[{\"\":\"a\"}]}")));
    }

    /** The system service names are hidden (""): getSystemService("") gives null. */
    @Test
    public void networkScreenAndNotificationStateWithHiddenServiceNames() {
        assertThrows(NullPointerException.class, PushCheck::isWifi);
        assertThrows(NullPointerException.class, PushCheck::updateNetworkState);
        assertThrows(NullPointerException.class, PushCheck::updateScreenState);
        assertFalse(PushCheck.isNetworkAvailable());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertTrue(PushCheck.isNotificationEnabled(app)); // the method name is hidden too: falls back to true
    }
}
