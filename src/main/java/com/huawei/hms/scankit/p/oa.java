package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.Logger2;

public final class oa {
    public static final String[] a;
    
    public static oa b;
    
    public static final Object c;
    
    public Context d;
    
    static {
        a = new String[] { StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()};
        oa.b = null;
        c = new Object();
    }
    
    public static oa a() {
        if(oa.b == null) {
            oa.b();
        }
        return oa.b;
    }
    
    public static synchronized void b() {
        if(oa.b == null) {
            oa.b = new oa();
        }
    }
    
    public void a(Context context) {
        synchronized(oa.c) {
            if(this.d != null) {
                Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return;
            }
            this.d = context;
        }
        B.a().c().a(this.d);
        B.a().c().k(context.getPackageName());
        ga.a().a(context);
    }
    
    public void a(String eventName) {
        Logger2.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        if(this.d == null) {
            Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return;
        }
        eventName = FieldChecks.matchOrDefault(StringDecryptor._se_v1("").intern(), eventName, StringDecryptor._se_v1("").intern(), this.d.getPackageName());
        B.a().c().l(eventName);
    }
}
