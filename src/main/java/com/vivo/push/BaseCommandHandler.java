package com.vivo.push;

import android.content.Context;

/**
 * Handles one received or sent command on the task thread. The context is set by whoever hands the
 * handler to {@link TaskExecutor}.
 */
public abstract class BaseCommandHandler implements Runnable {
    public Context context;
    protected final PushCommand command;

    public BaseCommandHandler(PushCommand command) {
        this.command = command;
    }

    protected abstract void onHandle(PushCommand command);

    @Override
    public final void run() {
        onHandle(this.command);
    }
}
