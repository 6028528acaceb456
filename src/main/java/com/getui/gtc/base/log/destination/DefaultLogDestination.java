package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Writes log lines to logcat; levels 1..5 map to VERBOSE..ERROR. */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String message) {
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ERROR, level + 1));
        Log.println(priority, tag, message);
    }
}
