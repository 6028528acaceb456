package com.getui.gtc.dim.core;

/** A cached device fact and the time it was stored. */
public class CacheValue {
    public final Object value;
    public final long time;

    public CacheValue(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
