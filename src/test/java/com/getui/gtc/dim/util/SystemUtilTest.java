/*
 * Checks SystemUtil's device helpers against Robolectric: network and foreground checks, package
 * lookup, carrier name, IP formatting, MAC address and permission checks. It runs shell commands
 * and watches the child processes they leave. It also round-trips maps, Intents and Parcelable
 * lists through serialize and deserialize, and writes and reads a byte file.
 */
package com.getui.gtc.dim.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void deviceFactsUnderHiddenServiceNames() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // getSystemService("") is null: the network and foreground checks say no
        assertFalse(SystemUtil.isNetworkAvailable(app));
        assertFalse(SystemUtil.isWifiNetwork(app));
        assertFalse(SystemUtil.isAppForeground(app));
        assertNull(SystemUtil.invokeTelephonyMethod(0, "getSubscriberId", app));
        // Looking up the test's own package succeeds, while an unknown package gives null rather
        // than an exception.
        assertNotNull(SystemUtil.getPackageInfo(app, app.getPackageName()));
        assertNull(SystemUtil.getPackageInfo(app, "no.such.app"));
        assertEquals("", SystemUtil.getCarrierName("46000"));
        // The lowest byte comes first, so 0x0100007F gives 127, 0, 0, 1, and the assertion shows
        // them joined with no separator.
        assertEquals("127001", SystemUtil.ipFromInt(0x0100007F));
        assertEquals("", SystemUtil.getMacAddress(""));
        try {
            // Robolectric grants no dangerous permission by default, and passing true makes a
            // missing grant throw IllegalStateException.
            SystemUtil.checkPermission(app, "android.permission.CAMERA", true);
            fail("not granted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void execCommandReadsTheOutputAndEndsTheChild() throws Exception {
        // The result is "hi" without the newline that echo prints.
        assertEquals("hi", SystemUtil.execCommand("echo hi", "none"));
        // a command that closes its output and runs on: once the output ends, the child is ended too
        List<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toList());
        // ${IFS} keeps the argument after -c free of spaces; the shell closes its output and then
        // sleeps five seconds.
        assertEquals("", SystemUtil.execCommand("sh -c exec>&-;sleep${IFS}5", "none"));
        // The wait is two seconds, shorter than the sleep, so a vanished child must have been
        // ended rather than finished on its own.
        long end = System.currentTimeMillis() + 2000;
        while (ProcessHandle.current().children().anyMatch(child -> !before.contains(child))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(ProcessHandle.current().children().anyMatch(child -> !before.contains(child)));
    }

    @Test
    public void serializeAndDeserialize() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        HashMap<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        // A Serializable map comes back equal to the original.
        assertEquals(map, SystemUtil.deserialize(SystemUtil.serialize(map)));
        Intent intent = new Intent("act");
        // A Parcelable Intent comes back with its action.
        assertEquals("act", ((Intent) SystemUtil.deserialize(SystemUtil.serialize(intent))).getAction());
        // a list of Parcelables goes through ParcelableList, whose CREATOR field name is hidden: it comes back null
        List<Parcelable> list = new ArrayList<>(Arrays.asList(new Intent("x"), new Intent("y")));
        assertNull(SystemUtil.deserialize(SystemUtil.serialize(list)));
        try {
            // A first byte of 9 is not a marker deserialize knows, so it throws.
            SystemUtil.deserialize(new byte[]{9, 1});
            fail("unknown marker");
        } catch (RuntimeException expected) {
        }
        try {
            // A plain Object cannot be serialized, and serialize rejects it with
            // IllegalArgumentException.
            SystemUtil.serialize(new Object());
            fail("not serializable");
        } catch (IllegalArgumentException expected) {
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bytes");
        // Only the last byte is non-zero, so a read that stops short or pads with zeros fails the
        // comparison.
        byte[] data = new byte[1500];
        data[1499] = 5;
        SystemUtil.writeBytesToFile(data, file);
        assertArrayEquals(data, SystemUtil.readFileBytes(file));
    }
}
