/*
 * A TreeSet of tasks guarded by one ReentrantLock: insert stamps each task with a rising sequence
 * number and wakes the taker, remove and reschedule find tasks by identity, and take blocks the
 * dispatch thread until the head's wake time has passed. earliestTime holds the alarm last
 * requested, so the scheduler's alarm is set again only when the head's wake time changes.
 */
package com.igexin.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's queue, ordered by wake time, then order, then sequence. {@link #take()} waits until the first
 * task is due; while it waits, the scheduler's alarm is set for that time so that the device wakes for it.
 */
public final class ScheduleQueue<T extends Task> {
    final TaskScheduler scheduler;
    public final TreeSet<T> entries;
    public final AtomicInteger sequence = new AtomicInteger(0);
    public final AtomicLong earliestTime = new AtomicLong(-1L);
    /**
     * Feeds task.sequence; a TreeSet drops an add whose comparator result is 0, so a fresh number
     * on each insert gives tasks that are otherwise equal a value that tells them apart.
     */
    private final AtomicLong counter = new AtomicLong(0L);
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    @SuppressWarnings("unchecked")
    public ScheduleQueue(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.entries = new TreeSet<>(comparator);
    }

    public final boolean insert(T task) {
        lock.lock();
        try {
            task.sequence = counter.incrementAndGet();
            boolean added = entries.add(task);
            // signalAll wakes a take() that is waiting on an empty queue or on a later head, so it
            // reads the first entry again.
            changed.signalAll();
            return added;
        } finally {
            lock.unlock();
        }
    }

    /** Inserts the task unless the same task is queued already. */
    public final boolean insertUnique(T task) {
        lock.lock();
        try {
            // The lock is reentrant, so the nested insert takes it again on the same thread; the
            // duplicate check is by identity, not equals.
            return !contains(task) && insert(task);
        } finally {
            lock.unlock();
        }
    }

    /** Takes the task out of the queue, if it is there. */
    public final boolean remove(T task) {
        lock.lock();
        try {
            // A linear scan by identity rather than entries.remove, which searches by the
            // comparator and misses a task whose wake time has changed since it was inserted.
            Iterator<T> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next() == task) {
                    it.remove();
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /** Queues the task again to wake after the delay (ms). */
    public final boolean reschedule(T task, long delayMs) {
        lock.lock();
        try {
            // The task leaves the set before its wake time changes, because changing an entry's
            // sort key in place leaves it where the TreeSet can't find it; if the task wasn't
            // queued, it is still inserted.
            remove(task);
            task.setDelay(delayMs, TimeUnit.MILLISECONDS);
            return insert(task);
        } finally {
            lock.unlock();
        }
    }

    /** Waits for the first due task and removes it. */
    public final T take() throws InterruptedException {
        // lockInterruptibly lets an interrupt end the wait even before the lock is held; await
        // also throws InterruptedException.
        lock.lockInterruptibly();
        try {
            while (true) {
                if (entries.isEmpty()) {
                    // -1 marks that no alarm is pending, so whatever head comes next always
                    // differs and arms an alarm.
                    earliestTime.set(-1L);
                    changed.await();
                    continue;
                }
                T first = entries.first();
                // Example: head wakes at 10,500 and now is 10,000, so the wait is 500 ms unless an
                // insert signals first; a wait of 0 or less returns the head at once.
                long wait = first.wakeTime - System.currentTimeMillis();
                if (wait <= 0L) {
                    entries.pollFirst();
                    return first;
                }
                // getAndSet records the head's time and asks for an alarm only when it differs
                // from the last one, so loops over the same head don't re-arm it; a null scheduler
                // skips the alarm.
                if (earliestTime.getAndSet(first.wakeTime) != first.wakeTime && scheduler != null) {
                    scheduler.setNextAlarm(first.wakeTime);
                }
                // await releases the lock so inserts can go ahead; after a timeout, a signal or a
                // spurious wakeup the loop checks the head again.
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }

    private boolean contains(T task) {
        for (T queued : entries) {
            if (queued == task) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the exact class only; subclasses don't count.
     */
    public final boolean containsType(Class clazz) {
        lock.lock();
        try {
            for (T task : entries) {
                if (task.getClass() == clazz) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops every queued task of exactly that class.
     */
    public final void removeTasks(Class clazz) {
        lock.lock();
        try {
            Iterator<T> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().getClass() == clazz) {
                    it.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
