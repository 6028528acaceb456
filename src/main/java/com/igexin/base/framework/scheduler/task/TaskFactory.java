package com.igexin.base.framework.scheduler.task;

import com.igexin.scheduler.Task;

/** Makes the task that carries a message to an address. */
public interface TaskFactory {
    byte getTaskType(Task task);

    Task createTask(Object address, Object chain);

    boolean accepts(Task task);
}
