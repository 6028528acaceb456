package com.igexin.push.connection.task;

/** A named entry of the server config that holds until its expiry time (ms). */
public class DelayedTask {
    public String name;
    public long expireTime;
}
