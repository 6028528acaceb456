package com.huawei.updatesdk.b.f;

import com.huawei.updatesdk.intent.SafeIntent;

/**
 * Registry of event listeners that fans an event out to them.
 */
public interface EventListenerRegistry {
    void dispatch(int code, SafeIntent safeIntent);

    void addListener(EventListener eventListener);

    void removeListener(EventListener eventListener);
}
