package com.igexin.push.core.cache;

/** A popup task shown by PushActivity: its id and the cache key of the message it belongs to. */
public final class PushTask {
    private final Long id;
    private final String cacheKey;

    public PushTask(Long id, String cacheKey) {
        this.id = id;
        this.cacheKey = cacheKey;
    }

    public Long getId() {
        return id;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
