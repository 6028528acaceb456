/*
 * Runs a task once after a delay by scheduling an alarm whose PendingIntent broadcasts to a
 * receiver registered at runtime, and that receiver then runs the task. start arms the alarm only
 * while the timer is idle. cancel, or the receiver firing, sets it back to idle and unregisters
 * the receiver, so one instance can be armed again for another single shot. The idle flag is the
 * state shared by start, cancel and the receiver, and it stops a second start from overlapping an
 * alarm that is still armed.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ExactAlarmTimer {
    private Context context;
    private Runnable task;
    private long delayMillis;
    private int alarmType;
    private boolean idle;

    private AlarmManager alarmManager;
    private AlarmReceiver receiver;
    private PendingIntent pendingIntent;

    private String startTimeStamp;

    public ExactAlarmTimer(Context context, Runnable task, long delayMillis) {
        this(context, task, delayMillis, true);
    }

    /**
     * wakeup chooses RTC_WAKEUP, which wakes the device at the trigger time, or RTC, which waits
     * until the device is awake. Both are wall-clock types, so the trigger is computed as
     * currentTimeMillis plus delayMillis.
     */
    public ExactAlarmTimer(Context context, Runnable task, long delayMillis, boolean wakeup) {
        // Holding the application context keeps the registerReceiver and unregisterReceiver calls
        // apart from the lifetime of whatever component created the timer.
        this.context = context.getApplicationContext();
        this.task = task;
        this.delayMillis = delayMillis;
        if (wakeup) {
            alarmType = AlarmManager.RTC_WAKEUP;
        } else {
            alarmType = AlarmManager.RTC;
        }
        // The system service named by the decrypted string is cast to AlarmManager and kept for
        // both start and cancel.
        alarmManager = (AlarmManager) this.context
                .getSystemService(StringDecryptor._se_v1("").intern());
        idle = true;
    }

    /**
     * Returns false and schedules nothing while an alarm is armed. Otherwise it registers the
     * receiver before it sets the alarm, so the receiver is already listening when the broadcast
     * is sent.
     */
    public boolean start() {
        String tag = StringDecryptor._se_v1("").intern();
        if (!idle) {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        idle = false;

        receiver = new AlarmReceiver();
        String action = StringDecryptor._se_v1("").intern();
        context.registerReceiver(receiver, new IntentFilter(action));
        startTimeStamp = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(action);
        // FLAG_ONE_SHOT limits the PendingIntent to a single send, which matches the single run of
        // the task.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // API 23 and later use setExactAndAllowWhileIdle so the alarm can fire during Doze. API 19
        // to 22 use setExact, because plain set can be batched from KitKat on. Older versions fall
        // back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(alarmType,
                    System.currentTimeMillis() + delayMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(alarmType,
                    System.currentTimeMillis() + delayMillis, pendingIntent);
        } else {
            alarmManager.set(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + startTimeStamp);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only when one is armed, but idle is still reset and the receiver
        // still unregistered, so cancel may be called before start or more than once.
        if (alarmManager != null && pendingIntent != null && !idle) {
            DebugLogger.i(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + startTimeStamp);
            alarmManager.cancel(pendingIntent);
        }
        idle = true;
        unregisterReceiver();
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action the timer registered for is handled. State is reset before task.run,
            // so the task itself can call start to arm the timer again.
            if (intent != null && intent.getAction().equals(StringDecryptor._se_v1("").intern())) {
                DebugLogger.i(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern() + startTimeStamp);
                idle = true;
                unregisterReceiver();
                task.run();
            }
        }
    }

    /**
     * The receiver field is cleared only after a successful unregister. An exception, such as one
     * for a receiver that is not registered, is logged and not rethrown.
     */
    private void unregisterReceiver() {
        try {
            AlarmReceiver current = receiver;
            if (current != null) {
                context.unregisterReceiver(current);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }
}
