/*
 * Exercises the SDK's support utilities one at a time under Robolectric. Each test drives a single
 * static helper or singleton and asserts what it returns or what it leaves on disk, in
 * preferences, in registered receivers or in the shadow notification manager. Many of them check
 * the quiet failure path when a name the helper reads is empty: null, false, 0 or nothing written
 * instead of a result. The reflection and executor tests check real results: methods and
 * constructors are invoked, serial tasks run in submission order, and the priority executor's
 * thread runs at background priority.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.util.DisplayMetrics;

import com.meizu.cloud.pushsdk.alarm.ExactAlarmTimer;
import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.common.LoggerFacade;
import com.meizu.cloud.pushsdk.common.ReflectionHelper;
import com.meizu.cloud.pushsdk.common.SystemProperties;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.model.FilterRule;
import com.meizu.cloud.pushsdk.http.cache.HttpClient;
import com.meizu.cloud.pushsdk.notification.resource.FileUtils;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.notification.resource.NotificationResources;
import com.meizu.cloud.pushsdk.notification.resource.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.report.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.thread.CoreExecutor;
import com.meizu.cloud.pushsdk.thread.PriorityExecutor;
import com.meizu.cloud.pushsdk.thread.SerialExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The support jobs: device report, logging, alarm, device lookups, notifications, unzip, filters, reflection, executors. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every info key is hidden (""): the size, put last, is the one entry left. The report's client then fails on
     * first run, parsing the stored key version "" as a number.
     */
    @Test
    public void deviceInfoReportKeepsTheScreenSizeAndItsClientFailsOnFirstRun() {
        // Width and height are joined with no separator, so for example 1080 and 1920 would give
        // "10801920".
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals("{\"\":{\"\":\"" + metrics.widthPixels + metrics.heightPixels + "\"}}",
                DeviceInfoReporter.buildReport(app).toString());
        try {
            // fail() is reached only if the client is built without throwing.
            HttpClient.getInstance(app);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    /** The log file's name is hidden, so the writer opens the log directory itself: it is made, nothing is written. */
    @Test
    public void loggerMakesTheLogDirectoryButWritesNoFile() {
        // The directory sits under the app cache, so nothing is written outside the app's storage.
        File dir = new File(app.getCacheDir(), "push-logs");
        LoggerFacade logger = LoggerFacade.getInstance();
        logger.setLogDirectory(dir.getPath());
        logger.info("tag", "line");
        logger.error("tag", "failed", new IllegalStateException());
        logger.flush(false);
        assertTrue(dir.isDirectory());
        // The listing is empty: the directory exists, but no log file was created inside it.
        assertEquals(0, dir.list().length);
    }

    /**
     * The alarm service's name is hidden: start registers its receiver, finds no AlarmManager and fails; cancel
     * unregisters, and a start after it goes as far again.
     */
    @Test
    public void alarmTimerFindsNoAlarmService() {
        // This count is a baseline, since receivers may already be registered before this test
        // runs.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ExactAlarmTimer timer = new ExactAlarmTimer(app, new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        try {
            // The first start registers its receiver and then throws once it finds no
            // AlarmManager.
            timer.start();
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
        // A start while that receiver is still registered returns false instead of throwing.
        assertFalse(timer.start());
        timer.cancel();
        // cancel unregisters the receiver, bringing the count back to the baseline.
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        try {
            timer.start();
            fail();
        } catch (NullPointerException expected) {
        }
        // After cancel, a start registers and fails again. The final cancel unregisters so later
        // tests see the baseline count.
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
        timer.cancel();
    }

    /** Class and property names are hidden: the lookups fail softly and no device id is found. */
    @Test
    public void deviceLookupsFindNothingUnderHiddenNames() {
        // The property lookup returns null rather than throwing.
        assertNull(SystemProperties.getSystemProperty("ro.build.display.id"));
        assertFalse(ReflectionHelper.isPushEnabled().success);
        assertNull(DeviceIdUtils.getDeviceId(app));
    }

    @Test
    public void notificationHelpersFindNoServiceOrResource() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted directly through the manager; none of the helper calls below
        // remove it, so the count stays 1.
        manager.notify(5, new Notification());
        NotificationHelper.addNotificationId(app, "tag", 5);
        NotificationHelper.cancelNotificationsByTag(app, "tag");
        NotificationHelper.cancelNotification(app, "tag", 5);
        PushCore.getInstance(app).getNotificationController().cancel(5);
        assertEquals(1, shadowOf(manager).size());
        // A resource id of 0 means no resource was found.
        assertEquals(0, NotificationResources.getSmallIconId(app));
        assertEquals(0, NotificationResources.getFlymeIconId(app));

        // commit writes synchronously, so removeMessage sees the key at once.
        app.getSharedPreferences("pushsdk_tag", Context.MODE_PRIVATE).edit().putInt("key", 5).commit();
        // An existing key under "pushsdk_tag" is removed, and the call returns true.
        assertTrue(NotificationHelper.removeMessage(app, "tag", "key"));
        assertFalse(app.getSharedPreferences("pushsdk_tag", Context.MODE_PRIVATE).contains("key"));
        // No entry exists under the "" key, so removal reports false.
        assertFalse(NotificationHelper.removeMessage(app, "tag", ""));
    }

    /** Every entry name contains the hidden rejected sequence (""), so the archive is refused. */
    @Test
    public void zipIsRejected() throws Exception {
        File zip = new File(app.getCacheDir(), "res.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // One entry inside a folder, with a short body.
        out.putNextEntry(new ZipEntry("root/a.txt"));
        out.write("a".getBytes());
        out.closeEntry();
        out.close();
        File target = new File(app.getCacheDir(), "res");

        // extract returns false, and no entry is written under the target.
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).extract());
        assertFalse(new File(target, "root/a.txt").exists());
        assertFalse(FileUtils.deleteFile(zip.getPath()));
    }

    /** The name delimiter is hidden, so the second character is the time stamp; a name without one is listed too. */
    @Test
    public void listFilesNewerThanListsOlderAndUnreadableStamps() throws Exception {
        File dir = new File(app.getCacheDir(), "stamps");
        dir.mkdirs();
        // Three names: "a" with no second character, "a3" and "a7".
        for (String name : new String[]{"a", "a3", "a7"}) {
            new File(dir, name).createNewFile();
        }
        List<String> names = new ArrayList<String>();
        // Threshold "5": "a3" is listed because 3 is older than 5, "a7" is left out, and "a",
        // which has no stamp, is listed too.
        for (File file : FileUtils.listFilesNewerThan(dir.getPath(), "5")) {
            names.add(file.getName());
        }
        // File listing order is unspecified, so the names are sorted before comparing.
        Collections.sort(names);
        assertEquals("[a, a3]", names.toString());
    }

    /** With every rule key hidden, one number stands for expiry, title, content, task id, type and target. */
    @Test
    public void filterRuleMatchesOnlyUnexpiredRulesThatTheMessageContains() {
        // The number 2000000000 appears in the task id, the title and the content.
        MessageV3 message = MessageV3Parser.parse(
                "{\"taskId\":\"2000000000\",\"title\":\"t 2000000000\",\"content\":\"2000000000 c\"}");
        // A rule whose single value is 2000000000 matches, because the message contains that
        // number where the rule checks.
        assertTrue(FilterRule.matches("{\"\":2000000000}", message));
        // An empty rule matches nothing.
        assertFalse(FilterRule.matches("{}", message));
        assertFalse(FilterRule.matches("{\"\":1}", message));
        // Here the title is just "t", which lacks the number, so the same rule fails.
        assertFalse(FilterRule.matches("{\"\":2000000000}",
                MessageV3Parser.parse("{\"taskId\":\"2000000000\",\"title\":\"t\",\"content\":\"2000000000\"}")));

        // The value is found three objects deep, and the next line shows a top-level string is
        // read too.
        assertEquals("v", FilterRule.parseNotificationValue(MessageV3Parser.parse("{\"\":{\"\":{\"\":\"v\"}}}")));
        assertEquals("top", FilterRule.parseNotificationValue(MessageV3Parser.parse("{\"\":\"top\"}")));
    }

    @Test
    public void reflectionCallsMethodsAndConstructors() {
        ReflectResult<String> value = ReflectClass.forName("java.lang.String").method("valueOf", int.class).invokeStatic(7);
        assertTrue(value.success);
        // invokeStatic returns a ReflectResult whose value holds the method's return, here
        // String.valueOf(7).
        assertEquals("7", value.value);
        ReflectResult<StringBuilder> built = ReflectClass.forName("java.lang.StringBuilder").constructor(String.class).newInstance("ab");
        assertEquals("ab", built.value.toString());
        // An unknown class gives an unsuccessful result and no exception.
        assertFalse(ReflectClass.forName("no.such.Type").method("x").invokeStatic().success);
        // A private static method is found and invoked by name and parameter types.
        assertEquals("aa", ReflectClass.forName(SupportJobsTest.class.getName()).method("twice", String.class)
                .<String>invokeStatic("a").value);
    }

    /**
     * Reached only through reflection from the test above.
     */
    private static String twice(String text) {
        return text + text;
    }

    @Test
    public void executorsRunTasksSerialOnesInOrder() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        // 12 counts the 10 serial tasks, the priority task and the core task.
        final CountDownLatch done = new CountDownLatch(12);
        for (int i = 0; i < 10; i++) {
            final int n = i;
            SerialExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // order is a synchronized list, because the executors append to it from their
                    // own threads.
                    order.add(n);
                    done.countDown();
                }
            });
        }
        final int[] priority = new int[1];
        PriorityExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The priority is read inside the task, on the executor's own thread.
                priority[0] = Process.getThreadPriority(Process.myTid());
                done.countDown();
            }
        });
        CoreExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Once all 12 tasks count down within 5 s, the order being exactly 0 to 9 shows the serial
        // executor kept submission order.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), order);
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }
}
