package com.huawei.updatesdk.b.f;

import com.huawei.updatesdk.intent.SafeIntent;

/**
 * Listener of the update SDK's events: code 0 status, 1 progress, 2 statistics.
 */
public interface EventListener {
    void onEvent(int code, SafeIntent safeIntent);
}
