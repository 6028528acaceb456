package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A log sink; sinks may be chained.
 */
public interface b {
    void a(Context context, String tag);

    void a(String message, int level, String category, String content);
}
