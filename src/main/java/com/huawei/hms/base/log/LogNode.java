package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A log sink; sinks may be chained.
 */
public interface LogNode {
    void init(Context context, String tag);

    void println(String message, int level, String category, String content);
}
