package com.igexin.b.a.b.a.connection;

import com.igexin.b.a.base64.FilterChain;
import com.igexin.scheduler.Task;

/** A task of the push socket (connect, read, write): its state, its error, and whether it still runs. */
public abstract class BaseTask extends Task {
    public enum State {
        RUNNING, OK, CONNECTED, FAILED, ERROR, CANCELLED
    }

    protected volatile State state;
    protected volatile String errorMessage;
    protected volatile boolean running;
    protected FilterChain chain;

    protected BaseTask(int type, FilterChain chain) {
        super(type);
        this.chain = chain;
    }

    @Override
    public void execute() {
        this.running = true;
        if (this.state == null) {
            this.state = State.RUNNING;
        }
    }

    /** The run has ended: a task whose body finished is done, which the connection manager reads. */
    @Override
    public void afterRun() {
        this.running = false;
        this.done |= this.finished;
    }

    /** True once the task was cancelled. */
    public final boolean isStopped() {
        return this.state == State.CANCELLED;
    }

    /** The body threw: unless cancelled the task failed with that error; it is done and reports as after a run. */
    @Override
    public void onError() {
        if (this.state != State.CANCELLED) {
            this.state = State.FAILED;
            this.errorMessage = String.valueOf(this.error);
        }
        this.done = true;
        afterRun();
    }

    @Override
    public void cancel() {
        this.running = false;
        this.state = State.CANCELLED;
    }
}
