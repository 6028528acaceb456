/*
 * Runs one dispatch thread that takes Task objects in time order from a ScheduleQueue and either
 * runs them itself or hands repeatable ones to an internal thread pool, while the class also acts
 * as a BroadcastReceiver for AlarmManager wake-ups and other broadcasts. Tasks enter through
 * execute, enqueueTask or schedule, which set the order value that compare uses to break ties
 * between tasks due at the same wakeTime. Jobs that fail are pushed onto pendingTasks and later
 * given, under the lock, to the TaskHandler objects registered by key through addHandler. start
 * must run first, because it gets the system services and builds the PendingIntents that
 * setNextAlarm and scheduleRetry use. Worker threads report failures back through handleFailure
 * and interruptThread, which wakes the dispatch thread so it drains pendingTasks.
 */
package com.igexin.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.base64.ConnectRequest;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.core.scheduler.job.JobCallback;
import com.igexin.base.core.scheduler.job.JobFilter;
import com.igexin.base.core.scheduler.job.TaskHandler;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.codec.command.ResetPacket;
import com.igexin.push.codec.command.SyncPacket;
import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.codec.packet.ConnectPacket;
import com.igexin.push.codec.packet.JsonPacket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler is its own Comparator, so the queue built in the constructor can order tasks with
 * compare below.
 */
public class TaskScheduler extends BroadcastReceiver implements Comparator {
    protected static final String TAG_NAME = "";
    protected static final String TAG_PREFIX = "";
    protected static final String TAG_SUFFIX = "";
    /**
     * 2000 ms. setNextAlarm and scheduleRetry use it to replace a negative alarm time with "now
     * plus two seconds".
     */
    public static final long DELAY_MS = TimeUnit.SECONDS.toMillis(2L);
    public static final String DEFAULT_TAG = "";
    static final byte FLAG_MIN = Byte.MIN_VALUE;
    public static final String LOG_TAG = "";
    static final byte STATE_DISPATCH = -1;
    static final byte STATE_IDLE = 0;
    static final byte STATE_NEXT = 1;
    static final byte STATE_STOP = 2;
    static final byte STATE_WAIT = 7;
    /**
     * The alarm fields and powerManager are set only by start, and only when
     * DeviceInfo.isBlocked() is false. Otherwise they stay null.
     */
    public AlarmManager alarmManager;
    public Intent alarmIntent;
    public PendingIntent alarmPendingIntent;
    public String ALARM_ACTION;
    public PowerManager powerManager;
    public boolean initialized = false;
    /**
     * Gates setNextAlarm. start sets it to true, and onReceive sets it to true or false depending
     * on which broadcast arrives.
     */
    public volatile boolean isActive;
    public Intent wakeupIntent;
    public PendingIntent wakeupPendingIntent;
    public final DispatchThread dispatchThread;
    public final ScheduleQueue<Task> taskQueue;
    /**
     * Maps each handler's getKey() to the handler. It is read and written only while lock is held,
     * by addHandler and processPending.
     */
    final HashMap<Long, TaskHandler> handlers = new HashMap<>(7);
    final ReentrantLock lock = new ReentrantLock();
    /**
     * Jobs waiting to be offered to the registered handlers. handleFailure and the dispatch loop
     * fill it, and processPending drains it.
     */
    final TaskStack pendingTasks;
    volatile long lastTriggerTime;

    /**
     * Task.scheduler is a static field, so every Task refers to the scheduler built most recently.
     */
    protected TaskScheduler() {
        this.taskQueue = new ScheduleQueue<>(this, this);
        this.pendingTasks = new TaskStack();
        this.dispatchThread = new DispatchThread();
        Task.scheduler = this;
    }

    /**
     * Same ordering as compare. The earlier wakeTime comes first. When wakeTimes tie, the higher
     * order comes first, then the lower sequence, and last the hash code difference. For example,
     * tasks with wakeTime 100 and orders 3 and 7 sort with the order-7 task first.
     */
    private static int compareTasks(Task task1, Task task2) {
        if (task1.wakeTime < task2.wakeTime) {
            return -1;
        } else if (task1.wakeTime > task2.wakeTime) {
            return 1;
        } else if (task1.order > task2.order) {
            return -1;
        } else if (task1.order < task2.order) {
            return 1;
        } else if (task1.sequence < task2.sequence) {
            return -1;
        } else if (task1.sequence > task2.sequence) {
            return 1;
        } else {
            return task1.hashCode() - task2.hashCode();
        }
    }

    /**
     * Does nothing if start never built the wake-up PendingIntent. Any error from AlarmManager is
     * ignored.
     */
    protected final void cancelWakeup() {
        try {
            if (wakeupPendingIntent != null) {
                this.alarmManager.cancel(this.wakeupPendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores the timeout in milliseconds on the dispatch thread. For example, setTimeout(5,
     * SECONDS) stores 5000.
     */
    private void setTimeout(int timeout, TimeUnit timeUnit) {
        this.dispatchThread.nextWakeTime = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
    }

    /**
     * The initialized flag makes later calls do nothing. The dispatch thread is started only on
     * the first call, whether or not the device is blocked.
     */
    public final void start(Context context) {
        if (!this.initialized) {
            // When the device is blocked, no services, receivers or PendingIntents are set up.
            // isActive then stays false, so setNextAlarm has no effect.
            if (!DeviceInfo.isBlocked()) {
                this.powerManager = (PowerManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                this.isActive = true;
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                String wakeupPrefix = StringDecryptor._se_v1("").intern();
                // Each receiver registration that appends the package name gives an action scoped
                // to this app. The wake-up prefix is reused for wakeupIntent below, so the alarm's
                // broadcast is delivered back to this receiver.
                context.registerReceiver(this, new IntentFilter(new StringBuilder(wakeupPrefix).append(context.getPackageName()).toString()));
                context.registerReceiver(this, new IntentFilter(new StringBuilder(StringDecryptor._se_v1("").intern()).append(context.getPackageName()).toString()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor._se_v1("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor._se_v1("").intern()));
                this.ALARM_ACTION = new StringBuilder(StringDecryptor._se_v1("").intern()).append(context.getPackageName()).toString();
                context.registerReceiver(this, new IntentFilter(this.ALARM_ACTION));
                this.wakeupIntent = new Intent(new StringBuilder(wakeupPrefix).append(context.getPackageName()).toString());
                // The two request codes, hashCode() and hashCode() + 2, keep the wake-up and retry
                // PendingIntents distinct. FLAG_UPDATE_CURRENT reuses an existing matching intent
                // instead of creating another.
                this.wakeupPendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), this.wakeupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.alarmIntent = new Intent(this.ALARM_ACTION);
                this.alarmPendingIntent = PendingIntent.getBroadcast(context, this.hashCode() + 2, this.alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The thread starts before initialized is set. It immediately begins blocking on
            // taskQueue.take().
            this.dispatchThread.start();

            try {
                Thread.yield();
            } catch (Throwable ignored) {
            }

            this.initialized = true;
        }

    }

    /**
     * The job's level decides how it is handed over. A level strictly between Integer.MIN_VALUE
     * and 0 means the job is treated as a Task: a cancelled one is skipped, and one the handler
     * accepts is released. A level from 0 up to, but not including, Integer.MAX_VALUE goes
     * straight to the handler with no release. Integer.MIN_VALUE and Integer.MAX_VALUE are never
     * handed over and give false. For example, level -1 takes the Task path.
     */
    private static boolean dispatchTask(Job job, TaskHandler taskHandler) {
        int level = job.getLevel();
        if (level > -2147483648 && level < 0) {
            boolean flag = false;
            Task task = (Task) job;
            if (!task.cancelled) {
                flag = taskHandler.handle(job);
            }

            if (flag) {
                task.release();
            }

            return flag;
        } else {
            return level >= 0 && level < 2147483647 && taskHandler.handle(job);
        }
    }

    /**
     * Returns false when there is no queue. Otherwise the result of insertUnique decides.
     */
    private boolean enqueue(Task task) {
        return this.taskQueue != null && this.taskQueue.insertUnique(task);
    }

    private boolean hasTaskOfType(Class clazz) {
        return this.taskQueue != null && this.taskQueue.containsType(clazz);
    }

    /**
     * Empties the queue's entries directly and returns whether a queue existed.
     */
    private boolean clearQueue() {
        if (this.taskQueue != null) {
            this.taskQueue.entries.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has no effect while isActive is false. A negative time is moved two seconds ahead of now;
     * for example, at now = 1,000,000 ms, a time of -1 becomes 1,002,000.
     */
    public final void setNextAlarm(long time) {
        if (this.isActive) {
            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date(time))).toString());
            if (time < 0L) {
                time = System.currentTimeMillis() + DELAY_MS;
            }

            try {

                if (this.wakeupPendingIntent != null) {
                    // From API 19, plain set() may be delivered inexactly, so setExact is tried
                    // first. set() is the fallback if setExact throws.
                    if (Build.VERSION.SDK_INT >= 19) {
                        try {
                            this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, this.wakeupPendingIntent);
                        } catch (Throwable e) {
                            this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.wakeupPendingIntent);
                        }
                    } else {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.wakeupPendingIntent);
                    }
                }
            } catch (Throwable e) {
                DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            }
        }

    }

    /**
     * Copies the retry count, kind, data, callback, delay, group and filter onto the task, then
     * queues it through enqueueTask. A null task throws NullPointerException before any field is
     * touched.
     */
    private boolean schedule(Task task, boolean isWakeup, int retries, long interval, byte kind, Object data, JobCallback callback, int groupId, JobFilter filter) {
        Objects.requireNonNull(task);
        task.retries = retries;
        task.setKind(kind);
        task.data = data;
        task.callback = callback;
        task.setDelay(interval, TimeUnit.MILLISECONDS);
        task.setGroupAndFilter(groupId, filter);
        return this.enqueueTask(task, isWakeup);
    }

    /**
     * Uses tryLock, so if another thread holds the lock (for example, processPending), the handler
     * is not registered and false comes back at once. A second handler with an existing key is
     * also rejected.
     */
    public final boolean addHandler(TaskHandler taskHandler) {
        ReentrantLock lock = this.lock;
        if (lock.tryLock()) {
            try {
                if (this.handlers.containsKey(taskHandler.getKey())) {
                    return false;
                } else {
                    this.handlers.put(taskHandler.getKey(), taskHandler);
                    return true;
                }
            } catch (Throwable e) {
                DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            } finally {
                lock.unlock();
            }
        }

        return false;
    }

    /**
     * Tasks already done or finished are refused.
     */
    public final boolean enqueueTask(Task task, boolean enqueue) {
        Objects.requireNonNull(task);
        if (!task.done && !task.finished) {
            task.getClass().getName();
            ScheduleQueue<Task> scheduleQueue = this.taskQueue;
            // A ConnectRequest wrapping a ConnectPacket gets order Integer.MAX_VALUE. Because
            // compare puts higher order first, it runs ahead of every other task due at the same
            // wakeTime.
            boolean isPriority = task instanceof ConnectRequest && ((ConnectRequest) task).connectTask instanceof ConnectPacket;
            int priority = 0;
            if (isPriority) {
                priority = enqueue ? Integer.MAX_VALUE : 0;
            } else {
                // Other tasks get the next value of the queue's sequence counter. Among tasks due
                // at the same wakeTime, the one queued later has the higher order and so comes
                // first. When enqueue is false, order stays 0.
                priority = enqueue ? scheduleQueue.sequence.incrementAndGet() : 0;
            }
            task.order = priority;
            return scheduleQueue.insert(task);
        } else {
            return false;
        }
    }

    /**
     * A disabled task is refused. If isWakeup is false, or forceQueue is true, the task is queued,
     * and it gets a nonzero order only when both flags are true. Otherwise it runs at once on the
     * caller's thread.
     */
    public final boolean execute(Task task, boolean isWakeup, boolean forceQueue) {
        Objects.requireNonNull(task);
        if (task.disabled) {
            return false;
        } else if (!isWakeup || forceQueue) {
            return this.enqueueTask(task, forceQueue && isWakeup);
        } else {
            task.reset();

            boolean result;
            try {
                task.execute();
                task.afterRun();
                result = true;
                return result;
            } catch (Exception e) {
                task.cancelled = true;
                task.error = e;
                task.onError();
                task.onCancel();
                this.handleFailure(task);
                this.interruptThread();
                result = false;
                return result;
            } finally {
                // A cancelled task is not released here. Whatever later takes it from pendingTasks
                // decides its release.
                if (!task.cancelled) {
                    task.release();
                }

            }
        }
    }

    /**
     * Returns false for null input or for a blocked Job. Any input that is not a Job throws
     * ClassCastException.
     */
    public final boolean handleFailure(Object task) {
        if (task == null) {
            return false;
        } else {

            try {
                if (task instanceof JsonPacket) {
                    task.getClass().getName();
                    task.hashCode();
                }
            } catch (Exception ignored) {
            }

            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(task.getClass().getName()).append(StringDecryptor._se_v1("").intern()).append(task.hashCode()).toString());
            if (task instanceof Job) {
                Job job = (Job) task;
                if (job.isBlocked()) {
                    return false;
                }

                // The job is marked inactive while it waits. processPending marks it active again
                // when it pops the job.
                job.setActive(false);
                boolean resetRequired = task instanceof ResetPacket;
                if (task instanceof SyncPacket) {
                    resetRequired = true;
                }

                // A ResetPacket or SyncPacket first empties the stack, so it ends up the only job
                // waiting.
                if (resetRequired) {
                    TaskStack taskStack = this.pendingTasks;
                    taskStack.clear();
                    DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                }
                this.pendingTasks.push(job);
                return true;
            } else {
                throw new ClassCastException(StringDecryptor._se_v1("").intern());
            }
        }
    }

    /**
     * Unlike setNextAlarm, this is gated on DeviceInfo.isBlocked() rather than on isActive. It
     * arms alarmPendingIntent, whose broadcast reaches the ALARM_ACTION branch of onReceive.
     * Negative times get the same two-second default, and all errors are ignored.
     */
    public final void scheduleRetry(long time) {
        if (!DeviceInfo.isBlocked()) {
            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date(time))).toString());
            if (time < 0L) {
                time = System.currentTimeMillis() + DELAY_MS;
            }

            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, this.alarmPendingIntent);
                    } catch (Exception e) {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.alarmPendingIntent);
                    }
                } else {
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.alarmPendingIntent);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Used by taskQueue for ordering. For example, if A and B share wakeTime 100 but B has order 5
     * and A has order 0, compare(A, B) returns 1, so B is taken first.
     */
    @Override
    public int compare(Object task1, Object task2) {
        Task task1Obj = (Task) task1;
        Task task2Obj = (Task) task2;
        if (task1Obj.wakeTime < task2Obj.wakeTime) {
            return -1;
        } else if (task1Obj.wakeTime > task2Obj.wakeTime) {
            return 1;
        } else if (task1Obj.order > task2Obj.order) {
            return -1;
        } else if (task1Obj.order < task2Obj.order) {
            return 1;
        } else if (task1Obj.sequence < task2Obj.sequence) {
            return -1;
        } else if (task1Obj.sequence > task2Obj.sequence) {
            return 1;
        } else {
            return task1Obj.hashCode() - task2Obj.hashCode();
        }
    }

    /**
     * Does nothing before start has built the retry PendingIntent. Errors from AlarmManager are
     * ignored.
     */
    public final void cancelAlarm() {
        try {

            if (this.alarmPendingIntent != null) {
                this.alarmManager.cancel(this.alarmPendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * An interrupt is sent only if one is not already pending. If the interrupt makes take()
     * throw, the loop finds no task and falls through to processPending.
     */
    protected final void interruptThread() {
        if (this.dispatchThread != null && !this.dispatchThread.isInterrupted()) {
            this.dispatchThread.interrupt();
        }

    }

    /**
     * Pops jobs until the stack is empty or returns null, and holds the lock separately for each
     * job so that handlers can be registered between jobs.
     */
    final void processPending() {
        while (!this.pendingTasks.isEmpty()) {
            Job pendingJob = this.pendingTasks.pop();
            if (pendingJob == null) {
                break;
            }

            pendingJob.setActive(true);
            ReentrantLock lock = this.lock;
            lock.lock();
            boolean handled = false;
            try {
                if (!this.handlers.isEmpty()) {
                    long key = pendingJob.getKey();
                    TaskHandler handler;
                    // Key 0 means any handler may take the job. The handlers are tried in map
                    // iteration order until one accepts. Any other key goes only to the handler
                    // registered under that key.
                    if (key == 0L) {
                        Iterator<TaskHandler> iterator = this.handlers.values().iterator();

                        while (iterator.hasNext()) {
                            handler = iterator.next();
                            handled = dispatchTask(pendingJob, handler);
                            if (handled) {
                                break;
                            }
                        }
                    } else {
                        handler = this.handlers.get(key);
                        if (handler != null) {
                            handled = dispatchTask(pendingJob, handler);
                        }
                    }
                }
            } catch (Throwable e) {
                DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            } finally {
                // a task no handler took is released here
                if (!handled) {
                    int level = pendingJob.getLevel();
                    if (level > -2147483648 && level < 0) {
                        ((Task) pendingJob).release();
                    }
                }

                lock.unlock();
            }

            // After a ClientPacket has been handed over, everything still waiting in the stack is
            // discarded.
            if (pendingJob instanceof ClientPacket) {
                this.pendingTasks.clearAll();
                DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            }
        }

    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // The first action turns alarms back on and re-arms the wake-up for the earliest time in
        // the queue, but only if that time is positive.
        if (StringDecryptor._se_v1("").intern().equals(intent.getAction())) {
            this.isActive = true;
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            if (this.taskQueue.earliestTime.get() > 0L) {
                this.setNextAlarm(this.taskQueue.earliestTime.get());
            }
        } else if (StringDecryptor._se_v1("").intern().equals(intent.getAction())) {
            // After this action, setNextAlarm does nothing until the first action arrives again.
            this.isActive = false;
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        } else if (intent.getAction().startsWith(StringDecryptor._se_v1("").intern()) || intent.getAction().startsWith(StringDecryptor._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(this.isActive).toString());
            this.interruptThread();
        } else if (this.ALARM_ACTION.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            Log.i(LOG_TAG, new StringBuilder(StringDecryptor._se_v1("").intern()).append(calendar.getTime().toLocaleString()).toString());
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);

            try {
                DebugLog.log(StringDecryptor._se_v1("").intern());
                ConnectionManager.getInstance().onResume();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * The single consumer of taskQueue. It loops through the fetch, dispatch, run and drain states
     * until running becomes false, then clears the queue.
     */
    public final class DispatchThread extends Thread {
        long lastWakeTime;
        long nextWakeTime;
        volatile boolean running;
        ThreadPool workerPool;

        public DispatchThread() {
            this.running = true;
            this.lastWakeTime = 0L;
            this.setName(StringDecryptor._se_v1("").intern());
        }

        private void resetState() {

        }

        @Override
        public final void run() {
            // -2 is the value of Process.THREAD_PRIORITY_FOREGROUND, so this thread runs above
            // default priority.
            android.os.Process.setThreadPriority(-2);
            ScheduleQueue<Task> taskQueue = TaskScheduler.this.taskQueue;
            Task task = null;
            // -1: dispatch the fetched task, 0: run it on this thread, 1: fetch the next task, 2: drain pending jobs
            int state = 1;

            while (this.running) {
                switch (state) {
                    case -1:
                        try {
                            // The dispatch state resets the task, then either hands it to the pool
                            // or falls through to run it on this thread.
                            task.reset();
                            task.getClass().getName();
                            task.hashCode();

                            if (task.isRepeatable()) {
                                // The pool is created the first time a repeatable task is
                                // dispatched.
                                if (this.workerPool == null) {
                                    this.workerPool = new ThreadPool();
                                }

                                task.getClass().getName();
                                ThreadPool threadPool = this.workerPool;
                                if (task == null) {
                                    throw new NullPointerException();
                                }

                                // If a worker already owns this task's group, the task goes onto
                                // that worker's own queue, so tasks of the same group run one
                                // after another on one thread. The offer happens under the pool
                                // lock, which pollTask relies on before it unbinds a worker.
                                if (task.groupId != 0) {
                                    ReentrantLock lock = threadPool.lock;
                                    lock.lock();

                                    try {
                                        ThreadPool.Worker worker = threadPool.workersById.get(task.groupId);
                                        if (worker != null) {
                                            worker.localQueue.offer(task);
                                            task = null;
                                            state = 1;
                                            continue;
                                        }
                                    } finally {
                                        lock.unlock();
                                    }
                                }

                                // corePoolSize is 0, so this test passes at once and the task is
                                // offered to the SynchronousQueue. That offer succeeds only if a
                                // worker is already waiting in takeTask. Otherwise
                                // forceStartThread gives the task its own new thread, up to
                                // maxPoolSize.
                                if (threadPool.threadCount >= threadPool.corePoolSize || !threadPool.startThreadFor(task)) {
                                    boolean queueSuccess = threadPool.taskQueue.offer(task);
                                    if (queueSuccess) {
                                        if (threadPool.threadCount == 0) {
                                            threadPool.ensureThread();
                                        }
                                    } else {
                                        threadPool.forceStartThread(task);
                                    }
                                }
                                task = null;
                                state = 1;
                                continue;
                            }

                            // A repeating task whose wakeTime is 0 is logged and not run.
                            if (task.repeating && task.wakeTime == 0L) {
                                DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(task).append(StringDecryptor._se_v1("").intern()).toString());
                                state = 1;
                                continue;
                            }
                        } catch (Exception e) {
                            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
                            state = 1;
                            continue;
                        }
                        // fall through: run the task on this thread
                    case 0:
                        // Runs the task on the dispatch thread. A failure pushes the task straight
                        // onto pendingTasks, which skips the blocked check and the reset rules in
                        // handleFailure.
                        try {
                            task.execute();
                            task.afterRun();
                        } catch (Exception e) {
                            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
                            task.cancelled = true;
                            task.error = e;
                            task.onCancel();
                            task.onError();
                            TaskScheduler.this.pendingTasks.push(task);
                        } finally {
                            // Pending jobs are drained after every task run here. A task that is
                            // neither finished nor done goes back into the queue with order 0, so
                            // at its next wakeTime it sorts behind any task with a positive order.
                            TaskScheduler.this.processPending();
                            if (!task.cancelled) {
                                task.release();
                            }

                            if (!task.finished && !task.done) {
                                task.order = 0;
                                taskQueue.insert(task);
                            }
                        }
                        task = null;
                        state = 1;
                        // fall through: fetch the next task
                    case 1:
                        try {
                            // Exceptions from take() are ignored. The task may then be null, and
                            // the loop falls through to the drain state.
                            task = taskQueue.take();
                            task.getClass().getSimpleName();
                        } catch (Exception ignored) {
                        }

                        if (task != null) {
                            // Finished or disabled tasks are dropped without running.
                            if (!task.finished && !task.disabled) {
                                state = -1;
                            } else {
                                task = null;
                            }
                            continue;
                        }
                        // fall through: nothing fetched
                    case 2:
                        // Reached when no task was fetched, for example after an interrupt. It
                        // drains pending jobs and goes back to fetching.
                        TaskScheduler.this.processPending();
                        state = 1;
                        break;
                    default:
                        break;
                }
            }

            taskQueue.entries.clear();
        }
    }

    /**
     * The thread pool for repeatable tasks. It hands off work through a SynchronousQueue with a
     * core size of 0, an effectively unbounded maximum and a 60-second idle wait. A task with a
     * nonzero groupId binds its worker to that group through workersById.
     */
    final class ThreadPool {
        /**
         * Maps a groupId to the worker currently bound to it, and is changed only while lock is
         * held.
         */
        final HashMap<Integer, Worker> workersById;
        volatile int corePoolSize;
        final ReentrantLock lock;
        volatile long keepAliveNanos;
        volatile int maxPoolSize;
        final BlockingQueue<Task> taskQueue;
        /**
         * Changed only under lock, in createThread and onWorkerExit. Other methods read it without
         * the lock.
         */
        volatile int threadCount;
        ThreadFactory threadFactory;

        public ThreadPool() {
            this.lock = new ReentrantLock();
            this.taskQueue = new SynchronousQueue<>();
            this.workersById = new HashMap<>();
            this.keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
            this.corePoolSize = 0;
            this.threadFactory = new ThreadPool.WorkerThreadFactory();
            this.maxPoolSize = 2147483647;
        }

        /**
         * Uses the same routing as the dispatch thread. A bound group worker comes first, then a
         * core thread, then hand-off to a waiting worker, and last a new thread.
         */
        private void submitTask(Task task) {
            Objects.requireNonNull(task);
            if (task.groupId != 0) {
                ReentrantLock lock = this.lock;
                lock.lock();

                try {
                    Worker worker = this.workersById.get(task.groupId);
                    if (worker != null) {
                        worker.localQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }

            if (this.threadCount >= this.corePoolSize || !this.startThreadFor(task)) {
                boolean queued = this.taskQueue.offer(task);
                if (queued) {
                    if (this.threadCount == 0) {
                        this.ensureThread();
                    }
                } else {
                    this.forceStartThread(task);
                }
            }

        }

        /**
         * The same routing without the group lookup.
         */
        private void queueTask(Task task) {
            if (this.threadCount >= this.corePoolSize || !this.startThreadFor(task)) {
                boolean queued = this.taskQueue.offer(task);
                if (queued) {
                    if (this.threadCount == 0) {
                        this.ensureThread();
                    }
                } else {
                    this.forceStartThread(task);
                }
            }

        }

        /**
         * Builds a thread under the lock but starts it after releasing the lock. No thread is
         * created once the count reaches max(corePoolSize, 1) or when the queue is empty.
         */
        final void ensureThread() {
            Thread thread = null;
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                if (this.threadCount < Math.max(this.corePoolSize, 1) && !this.taskQueue.isEmpty()) {
                    thread = this.createThread(null);
                }
            } finally {
                lock.unlock();
            }

            if (thread != null) {
                thread.start();
            }

        }

        /**
         * Creates a thread for the task only while the count is below corePoolSize, so with a core
         * size of 0 it always returns false.
         */
        final boolean startThreadFor(Task task) {
            ReentrantLock lock = this.lock;
            lock.lock();

            Thread thread;
            try {
                thread = this.threadCount < this.corePoolSize ? this.createThread(task) : null;
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Called each time a worker's run loop ends. It returns true if the worker still has group
         * tasks, so the worker loops again. When it returns false, the worker's group mapping is
         * removed.
         */
        final boolean onWorkerExit(Worker worker) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                --this.threadCount;
                Thread thread;
                if (this.threadCount == 0 && !this.taskQueue.isEmpty()) {
                    thread = this.createThread(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.localQueue.isEmpty()) {
                    return true;
                }

                this.workersById.remove(worker.workerId);
            } finally {
                lock.unlock();
            }

            return false;
        }

        /**
         * A worker above the core size waits at most keepAliveNanos, 60 seconds, and gets null
         * after a timeout when the queue is empty. With a core size of 0, any live worker takes
         * the timed path. Interrupts are retried.
         */
        final Task takeTask() {
            while (true) {
                try {
                    Task task = this.threadCount > this.corePoolSize
                            ? this.taskQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS)
                            : this.taskQueue.take();

                    if (task != null) {
                        return task;
                    }

                    if (this.taskQueue.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException ignored) {
                    // interrupted, try again
                }
            }
        }

        /**
         * Like startThreadFor, but limited by maxPoolSize instead of corePoolSize.
         */
        final boolean forceStartThread(Task task) {
            ReentrantLock lock = this.lock;
            lock.lock();

            Thread thread;
            try {
                thread = this.threadCount < this.maxPoolSize ? this.createThread(task) : null;
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Callers hold lock when they call this. The worker is registered for the task's group
         * before its thread exists, and the count goes up only if the factory returned a thread.
         */
        private Thread createThread(Task task) {
            Worker worker = new Worker(task);
            if (task != null && task.groupId != 0) {
                this.workersById.put(task.groupId, worker);
            }

            Thread thread = this.threadFactory.newThread(worker);
            if (thread != null) {
                ++this.threadCount;
            }

            return thread;
        }

        /**
         * pendingTask is the first task the worker runs. localQueue holds later tasks of its
         * group, and workerId is the groupId it is bound to, with 0 meaning unbound.
         */
        final class Worker implements Runnable {
            Task currentTask;
            final BlockingQueue<Task> localQueue;
            volatile boolean running;
            volatile int workerId;
            Task pendingTask;

            public Worker(Task task) {
                this.pendingTask = task;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            private void clearQueue() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            /**
             * Binds the worker to the first task's group if it is unbound. The loop reruns the
             * same task while it is repeating, not finished and has a nonzero wakeTime.
             */
            private void runTasks(Task task) {
                if (this.workerId == 0) {
                    this.workerId = task.groupId;
                }

                boolean isRepeatable = true;

                while (isRepeatable) {

                    try {
                        task.execute();
                        task.afterRun();
                    } catch (Exception exception) {
                        DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(exception.toString()).toString());
                        task.cancelled = true;
                        task.error = exception;
                        task.onCancel();
                        task.onError();
                        TaskScheduler.this.handleFailure(task);
                        TaskScheduler.this.interruptThread();
                    } finally {
                        if (!task.cancelled) {
                            task.release();
                        }

                        // a periodic task that is not finished runs again on this worker
                        if (!task.finished && task.repeating && task.wakeTime != 0L) {
                            continue;
                        }
                    }
                    isRepeatable = false;
                    task = null;
                }

            }

            /**
             * Only a worker bound to a group reads its local queue. After a timeout it checks the
             * queue again under the pool lock before unbinding, so a task offered under that lock
             * at the same moment is not lost.
             */
            private Task pollTask() {
                while (this.workerId != 0) {
                    try {
                        Task task = this.localQueue.poll(ThreadPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }

                        if (this.localQueue.isEmpty()) {
                            ReentrantLock lock = ThreadPool.this.lock;
                            lock.lock();

                            try {
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }

                                ThreadPool.this.workersById.remove(this.workerId);
                                this.workerId = 0;
                            } finally {
                                lock.unlock();
                            }

                            return null;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }

                return null;
            }

            /**
             * A worker takes tasks in this order: its first task, then its group queue, then the
             * shared queue. It leaves the inner loop when all three come up empty, and
             * onWorkerExit then decides whether it goes around again.
             */
            @Override
            public final void run() {
                boolean returnToPool = true;

                while (returnToPool) {
                    try {
                        try {
                            Task pending = this.pendingTask;
                            this.pendingTask = null;

                            while (true) {
                                if (pending == null) {
                                    pending = this.pollTask();
                                    if (pending == null) {
                                        pending = ThreadPool.this.takeTask();
                                        if (pending == null) {
                                            break;
                                        }
                                    }
                                }

                                this.currentTask = null;
                                // A worker without a group adopts the group of the first task it
                                // picks up.
                                if (this.workerId == 0) {
                                    this.workerId = pending.groupId;
                                }

                                Task task = pending;
                                boolean loop = true;
                                while (loop) {
                                    try {
                                        task.execute();
                                        task.afterRun();
                                    } catch (Exception ex) {
                                        DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(ex.toString()).toString());
                                        task.cancelled = true;
                                        task.error = ex;
                                        task.onCancel();
                                        task.onError();
                                        TaskScheduler.this.handleFailure(task);
                                        TaskScheduler.this.interruptThread();
                                    } finally {
                                        if (!task.cancelled) {
                                            task.release();
                                        }

                                        // The continue inside finally reruns a repeating,
                                        // unfinished task that has a nonzero wakeTime on this same
                                        // worker.
                                        if (!task.finished && task.repeating && task.wakeTime != 0L) {
                                            continue;
                                        }
                                    }
                                    loop = false;
                                    task = null;
                                }

                                this.currentTask = pending;
                                pending = null;
                            }
                        } catch (Exception ex) {
                            DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(ex.toString()).toString());
                        }
                    } catch (Throwable t) {
                        // Any throwable that escapes still goes through the exit accounting before
                        // it is rethrown, so threadCount and workersById stay consistent.
                        if (!ThreadPool.this.onWorkerExit(this)) {
                            this.clearQueue();
                        }
                        throw t;
                    }

                    returnToPool = ThreadPool.this.onWorkerExit(this);
                    if (!returnToPool) {
                        this.clearQueue();
                    }
                }
            }
        }

        /**
         * Names each worker thread with a fixed prefix and a counter, which starts at 1 and goes
         * up by one for each thread.
         */
        final class WorkerThreadFactory implements ThreadFactory {
            final AtomicInteger threadCounter = new AtomicInteger(0);

            public WorkerThreadFactory() {
            }

            @Override
            public final Thread newThread(Runnable runnable) {
                return new Thread(runnable, new StringBuilder(StringDecryptor._se_v1("").intern()).append(this.threadCounter.incrementAndGet()).toString());
            }
        }
    }
}
