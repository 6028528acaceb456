/*
 * Starts server requests as UpdateTask objects on the shared SERVER_EXECUTOR and keeps a list of
 * AsyncTasks that callers register through addTask. execute creates the task and logs the pool's
 * active and total task counts. It then starts the task and returns it at once.
 */
package com.huawei.updatesdk.b.g;

import android.os.AsyncTask;

import apkmanager.stringen.v1.H44104b5d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    /**
     * CopyOnWriteArrayList lets addTask remove entries while iterating and lets getTasks callers
     * iterate without locking; each add or remove copies the backing array.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList();

    public static com.huawei.updatesdk.request.UpdateTask execute(com.huawei.updatesdk.framework.support.request.model.ServerRequest request, com.huawei.updatesdk.framework.support.request.model.TaskCallback taskCallback) {
        com.huawei.updatesdk.request.UpdateTask updateTask = new com.huawei.updatesdk.request.UpdateTask(request, taskCallback);
        executeTask(updateTask, request);
        return updateTask;
    }

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }
        // Drop tasks that have finished or were cancelled before adding the new one.
        for (AsyncTask existing : tasks) {
            // Pruning happens only when a new task is added, so finished tasks stay listed until
            // the next addTask.
            if (existing != null && (AsyncTask.Status.FINISHED == existing.getStatus() || existing.isCancelled())) {
                tasks.remove(existing);
            }
        }
        tasks.add(asyncTask);
    }

    private static void executeTask(com.huawei.updatesdk.request.UpdateTask updateTask, com.huawei.updatesdk.framework.support.request.model.ServerRequest request) {
        String message = H44104b5d._se_v1("").intern() + ThreadPools.SERVER_EXECUTOR.getActiveCount()
                + H44104b5d._se_v1("").intern()
                + ThreadPools.SERVER_EXECUTOR.getTaskCount();
        com.huawei.updatesdk.base.util.Logger.logInfo(H44104b5d._se_v1("").intern(), message);
        // Every request shares this one pool, so a request waits in the queue while two others are
        // running.
        updateTask.executeWith(ThreadPools.SERVER_EXECUTOR);
    }
}
