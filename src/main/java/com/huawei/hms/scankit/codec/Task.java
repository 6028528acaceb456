package com.huawei.hms.scankit.codec;

/**
 * A job that {@link TaskExecutor} runs.
 */
public interface Task extends Runnable {
}
