package com.igexin.push.core;

/** Tells the app that a push message's action ran. */
public final class TaskNotifier {
    private static final TaskNotifier INSTANCE = new TaskNotifier();

    private TaskNotifier() {
    }

    public static TaskNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyTask(String taskId, String messageId, String name, String content) {
        MessageRouter.getInstance().forward(name, taskId, messageId, content);
    }
}
