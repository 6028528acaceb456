package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class c {
    public int h;
    public int d;
    public long e = 0;
    public long f = 0;
    public String b;
    public String c = H44104b5d._se_v1("").intern();
    public final StringBuilder a = new StringBuilder();
    public String g;
    public int i;
    public int j;

    public c(int callerDepth, String logTag, int level, String subTag) {
        this.j = callerDepth;
        this.b = logTag;
        this.d = level;
        if (subTag != null) {
            c = subTag;
        }
        b();
    }

    public static String a(int level) {
        switch (level) {
            case Log.DEBUG:
                return H44104b5d._se_v1("").intern();
            case Log.INFO:
                return H44104b5d._se_v1("").intern();
            case Log.WARN:
                return H44104b5d._se_v1("").intern();
            case Log.ERROR:
                return H44104b5d._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    public <T> c a(T obj) {
        a.append(obj);
        return this;
    }

    public c a(Throwable throwable) {
        a(Character.valueOf('\n')).a(Log.getStackTraceString(throwable));
        return this;
    }

    public String a() {
        StringBuilder builder = new StringBuilder();
        a(builder);
        return builder.toString();
    }

    public final StringBuilder a(StringBuilder builder) {
        builder.append(' ').append(a.toString());
        return builder;
    }

    public final c b() {
        e = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        f = currentThread.getId();
        h = Process.myPid();
        StackTraceElement[] stackTraces = currentThread.getStackTrace();
        if (stackTraces.length > j) {
            StackTraceElement location = stackTraces[j];
            this.g = location.getFileName();
            i = location.getLineNumber();
        }
        return this;
    }

    public final StringBuilder b(StringBuilder builder) {
        Locale locale = Locale.getDefault();
        String pattern = H44104b5d._se_v1("").intern();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        builder.append('[');
        builder.append(dateFormat.format(e));
        String levelName = a(d);
        builder.append(' ').append(levelName).append('/').append(c).append('/').append(b);
        builder.append(' ').append(h).append(':').append(f);
        builder.append(' ').append(g).append(':').append(i);
        builder.append(']');
        return builder;
    }

    public String c() {
        StringBuilder builder = new StringBuilder();
        b(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        b(builder);
        a(builder);
        return builder.toString();
    }
}
