package com.huawei.updatesdk.b.f;

import com.huawei.updatesdk.intent.SafeIntent2;

/**
 * Registry of event listeners that fans an event out to them.
 */
public interface a {
    void a(int code, SafeIntent2 safeIntent);

    void a(b eventListener);

    void b(b eventListener);
}
