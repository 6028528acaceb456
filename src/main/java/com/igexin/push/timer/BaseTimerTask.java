package com.igexin.push.timer;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.scheduler.Task;

import java.util.concurrent.TimeUnit;

/**
 * A timer of the push client. It runs on the scheduler's dispatch thread at its wake time; the body
 * {@link #runTask()} sets the next run with {@link #schedule(long, TimeUnit)}, else a repeating timer runs
 * again after its interval and a one-shot timer ends.
 */
public abstract class BaseTimerTask extends Task {
    protected final long intervalMs;

    protected BaseTimerTask(long delayMs, byte kind) {
        super(0);
        this.intervalMs = delayMs;
        setKind(kind);
        setDelay(delayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute() {
        long before = this.wakeTime;
        runTask();
        if (this.wakeTime == before) {
            if (this.repeating) {
                setDelay(this.intervalMs, TimeUnit.MILLISECONDS);
            } else {
                this.done = true;
            }
        }
    }

    protected void runTask() {
    }

    /** Runs the timer after the delay (it is queued again when it waits already). */
    public final void schedule(long delay, TimeUnit unit) {
        this.done = false;
        TaskExecutor.getInstance().taskQueue.reschedule(this, unit.toMillis(delay));
    }

    /** Stops the timer and takes it out of the queue. */
    public final void cancelTask() {
        this.repeating = false;
        this.done = true;
        TaskExecutor.getInstance().taskQueue.remove(this);
    }
}
