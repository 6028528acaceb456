package com.huawei.updatesdk.b.g;

import android.os.AsyncTask;

import apkmanager.stringen.v1.H44104b5d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b {
    private static List<AsyncTask> a_3 = new CopyOnWriteArrayList();

    public static com.huawei.updatesdk.a.b.c.b a(com.huawei.updatesdk.b.b.c request, com.huawei.updatesdk.a.b.c.c.a taskCallback) {
        com.huawei.updatesdk.a.b.c.b updateTask = new com.huawei.updatesdk.a.b.c.b(request, taskCallback);
        a(updateTask, request);
        return updateTask;
    }

    public static List<AsyncTask> a() {
        return a_3;
    }

    public static void a(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }
        // Drop tasks that have finished or were cancelled before adding the new one.
        for (AsyncTask existing : a_3) {
            if (existing != null && (AsyncTask.Status.FINISHED == existing.getStatus() || existing.isCancelled())) {
                a_3.remove(existing);
            }
        }
        a_3.add(asyncTask);
    }

    private static void a(com.huawei.updatesdk.a.b.c.b updateTask, com.huawei.updatesdk.b.b.c request) {
        String message = H44104b5d._se_v1("").intern() + c.a.getActiveCount()
                + H44104b5d._se_v1("").intern()
                + c.a.getTaskCount();
        com.huawei.updatesdk.a.a.c.a.a.a.a(H44104b5d._se_v1("").intern(), message);
        updateTask.a(c.a);
    }
}
