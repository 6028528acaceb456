package com.huawei.updatesdk.b.f;

import com.huawei.updatesdk.intent.SafeIntent2;

/**
 * Registry of event listeners that fans an event out to them.
 */
public interface EventListenerRegistry {
    void dispatch(int code, SafeIntent2 safeIntent);

    void addListener(EventListener eventListener);

    void removeListener(EventListener eventListener);
}
