package com.igexin.b.a.b.a.connection;

import com.igexin.b.a.base64.FilterChain;
import com.igexin.base.framework.base64.ConnectionTask;
import com.igexin.push.codec.SendCallback;

/**
 * A message on its way to the push server: run by the scheduler, it joins the socket's write queue. With a
 * delay (seconds) and a {@link SendCallback}, the writer keeps it pending until its ack time has passed.
 */
public final class Packet extends ConnectionTask {
    public final FilterChain chain;
    public int delayMs;
    public long enqueueTime;
    public SendCallback job;
    public Object sender;

    public Packet(String address, FilterChain chain) {
        super(address);
        this.chain = chain;
    }

    @Override
    public final void execute() {
        ConnectionManager.getInstance().enqueue(this);
    }

    /** Drops the packet: it is not run or queued again. */
    public final void discard() {
        this.done = true;
        this.finished = true;
    }
}
