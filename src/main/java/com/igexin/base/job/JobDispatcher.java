/*
 * Schedules a component named by an Intent as a job through the system JobScheduler on API 26 and
 * later, and returns whether the request went through. The singleton keeps a map from component
 * class name to job id, guarded by lock, so a component keeps the same id on every call and no two
 * components share one. The work item type and the scheduling method are resolved by reflection
 * from looked-up names, and any failure there yields false rather than an exception.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {
    private static JobDispatcher instance;
    private final Object lock = new Object();
    /**
     * Maps a component class name to its job id; it is read and written only while holding lock.
     */
    private final Map<String, Integer> jobIds = new HashMap<>();

    private JobDispatcher() {
    }

    public static synchronized JobDispatcher getInstance() {
        if (instance == null) {
            instance = new JobDispatcher();
        }
        return instance;
    }

    public final boolean scheduleJob(Context context, Intent intent) {
        // Nothing is scheduled below API 26, or when the context, the intent or its component is
        // missing.
        if (Build.VERSION.SDK_INT < 26 || context == null || intent == null || intent.getComponent() == null) {
            return false;
        }
        String className = intent.getComponent().getClassName();
        int randomInt;
        synchronized (this.lock) {
            if (this.jobIds.containsKey(className)) {
                randomInt = this.jobIds.get(className).intValue();
            } else {
                // each component gets a job id no other component uses
                do {
                    randomInt = RandomUtil.getRandomInt(9);
                } while (this.jobIds.values().contains(Integer.valueOf(randomInt)));
                this.jobIds.put(className, Integer.valueOf(randomInt));
            }
        }
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecryptor._se_v1("").intern());
            // An override deadline of zero lets the system run the job without waiting for other
            // constraints.
            JobInfo jobInfo = new JobInfo.Builder(randomInt, intent.getComponent()).setOverrideDeadline(0L).build();
            // the item type and the scheduling method are looked up by reflection
            Class<?> itemClass = Class.forName(StringDecryptor._se_v1("").intern());
            Object item = itemClass.getConstructor(Intent.class).newInstance(intent);
            JobScheduler.class.getDeclaredMethod(StringDecryptor._se_v1("").intern(), JobInfo.class, itemClass)
                    .invoke(jobScheduler, jobInfo, item);
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
}
