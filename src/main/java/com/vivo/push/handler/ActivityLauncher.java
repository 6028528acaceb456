/*
 * Opens the host app in answer to a notification click. It first looks through up to 100 running
 * tasks for one whose top activity belongs to this package and restarts that activity. Otherwise
 * it falls back to the package's launch intent. On both paths the notification parameters are
 * copied as extras through SkipActionHandler.addExtras before startActivity, and SkipActionHandler
 * runs this on its own thread for skip type 1.
 */
package com.vivo.push.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.Logger;

import java.util.List;
import java.util.Map;

final class ActivityLauncher implements Runnable {
    final Context context;
    /**
     * Key-value pairs copied onto the started intent as string extras; a null map simply adds no
     * extras.
     */
    final Map params;
    final SkipActionHandler skipHandler;

    ActivityLauncher(SkipActionHandler skipActionHandler, Context context, Map map) {
        this.skipHandler = skipActionHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecryptor.decrypt("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecryptor.decrypt("").intern());
        // Any exception in the task lookup or the restart is only logged, and control falls
        // through to the launch-intent path below.
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                // Bring an already running task of this app to the front
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    // The first matching task wins, and its current top activity is restarted
                    // rather than the app's entry activity.
                    if (componentName.getPackageName().equals(packageName)) {
                        Logger.debug(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        SkipActionHandler.addExtras(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(tag, StringDecryptor.decrypt("").intern(), e);
        }
        // Reached when the task list was null, no task's top activity belonged to this package, or
        // the lookup threw.
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipActionHandler.addExtras(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        // With no launchable activity nothing is started and only an error is logged.
        String message = StringDecryptor.decrypt("").intern();
        Logger.error(tag, message);
    }
}
