package com.igexin.push.core.action2;

/** An uplink message cached until the server acknowledges it. */
public final class TaskEntry {
    public final long id;
    public final String payload;
    public final byte type;
    public long timestamp;
    public int count;

    public TaskEntry(long id, String payload, byte type, long timestamp) {
        this.id = id;
        this.payload = payload;
        this.type = type;
        this.timestamp = timestamp;
    }
}
