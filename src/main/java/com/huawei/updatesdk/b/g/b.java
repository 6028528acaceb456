package com.huawei.updatesdk.b.g;

import android.os.AsyncTask;

import apkmanager.stringen.v1.H44104b5d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b {
    private static List<AsyncTask> a_3 = new CopyOnWriteArrayList();

    public static com.huawei.updatesdk.request.UpdateTask a(com.huawei.updatesdk.framework.support.request.model.ServerRequest request, com.huawei.updatesdk.framework.support.request.model.TaskCallback taskCallback) {
        com.huawei.updatesdk.request.UpdateTask updateTask = new com.huawei.updatesdk.request.UpdateTask(request, taskCallback);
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

    private static void a(com.huawei.updatesdk.request.UpdateTask updateTask, com.huawei.updatesdk.framework.support.request.model.ServerRequest request) {
        String message = H44104b5d._se_v1("").intern() + c.a.getActiveCount()
                + H44104b5d._se_v1("").intern()
                + c.a.getTaskCount();
        com.huawei.updatesdk.base.util.Logger2.logInfo(H44104b5d._se_v1("").intern(), message);
        updateTask.executeWith(c.a);
    }
}
