package com.igexin.b.a.base64;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.base.common.scheduler.TaskResult;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.framework.scheduler.task.TaskFactory;
import com.igexin.push.codec.SendCallback;
import com.igexin.push.codec.packet.BaseMessage;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskScheduler;

/** The push client's one {@link TaskScheduler}, with the socket's coder and the sending of messages. */
public final class TaskExecutor extends TaskScheduler {
    private static TaskExecutor instance;
    private FilterChain coder;

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /** Queues the task (first among equals when priority is set). */
    public final boolean execute(Task task, boolean priority) {
        return execute(task, false, priority);
    }

    public final boolean submit(Task task, boolean isWakeup, boolean forceQueue) {
        return execute(task, isWakeup, forceQueue);
    }

    public final boolean schedule(Task task, boolean isWakeup, boolean forceQueue) {
        return execute(task, isWakeup, forceQueue);
    }

    /** Posts a job to the handlers; {@link #wakeUp()} has them run. */
    public final boolean enqueue(Job job) {
        return handleFailure(job);
    }

    public final boolean dispatch(TaskResult result) {
        return handleFailure(result);
    }

    public final void wakeUp() {
        interruptThread();
    }

    public final void scheduleWakeup(long time) {
        setNextAlarm(time);
    }

    /** Cancels the wakeup alarm. */
    public final void flush() {
        cancelWakeup();
    }

    public final void setCoder(FilterChain coder) {
        this.coder = coder;
    }

    /** Hands the coder to the socket. */
    public final void applyCoder() {
        ConnectionManager.getInstance().setConfig(this.coder);
    }

    public final Packet send(String address, TaskFactory session, BaseMessage message) {
        return send(address, session, message, 0, null);
    }

    /**
     * Sends a message through the socket: the session makes the packet for the address; with a timeout
     * (seconds) and a callback, an ack that is overdue makes the connection start again. Null when no packet
     * could be made or queued.
     */
    public final Packet send(String address, TaskFactory session, BaseMessage message, int timeout, SendCallback callback) {
        Task task = session.createTask(address, this.coder);
        if (!(task instanceof Packet)) {
            return null;
        }
        Packet packet = (Packet) task;
        packet.body = message;
        packet.connectTask = message;
        packet.sender = message;
        packet.delayMs = timeout;
        packet.job = callback;
        return execute(packet, false, true) ? packet : null;
    }
}
