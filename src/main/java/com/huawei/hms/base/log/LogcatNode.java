/*
 * Writes each message to the Android log and passes init and println on to the optional next node,
 * so nodes form a chain.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

public class LogcatNode implements LogNode {
    public LogNode next;

    @Override
    public void init(Context context, String tag) {
        if (next != null) {
            next.init(context, tag);
        }
    }

    @Override
    public void println(String message, int level, String category, String content) {
        // Logcat gets only the raw content; the composed message is used only by later nodes.
        Log.println(level, H44104b5d._se_v1("").intern() + category, content);
        if (next != null) {
            next.println(message, level, category, content);
        }
    }
}
