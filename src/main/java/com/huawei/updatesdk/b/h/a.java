package com.huawei.updatesdk.b.h;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import java.util.HashMap;
import java.util.Map;

public final class a {
    private static final Map<Integer, String> b = new HashMap();
    private static a c_3 = new a();
    private int a_3 = 0;

    private a() {
        int storedStatus = c();
        this.a_3 = storedStatus;
        if (storedStatus == 0) {
            this.a_3 = b();
        }
        String message = H44104b5d._se_v1("").intern() + this.a_3;
        com.huawei.updatesdk.base.util.Logger2.logInfo(H44104b5d._se_v1("").intern(), message);
    }

    private String a(String str) {
        String[] parts;
        if (!TextUtils.isEmpty(str) && (parts = str.split(H44104b5d._se_v1("").intern())).length == 2) {
            return parts[1];
        }
        return "";
    }

    private int b() {
        String value = a(com.huawei.updatesdk.device.info.SystemInfo.invokeStringMethod(H44104b5d._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(value)) {
            for (Map.Entry<Integer, String> entry : b.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int c() {
        return com.huawei.updatesdk.device.info.SystemInfo.invokeIntMethod(H44104b5d._se_v1("").intern(), 0);
    }

    public static a d() {
        return c_3;
    }

    public int a() {
        return this.a_3;
    }

    static {
        b.put(1, H44104b5d._se_v1("").intern());
        b.put(2, H44104b5d._se_v1("").intern());
        b.put(3, H44104b5d._se_v1("").intern());
        String sharedValue = H44104b5d._se_v1("").intern();
        b.put(4, sharedValue);
        b.put(5, sharedValue);
        b.put(6, H44104b5d._se_v1("").intern());
        b.put(7, H44104b5d._se_v1("").intern());
        b.put(8, H44104b5d._se_v1("").intern());
        b.put(8, H44104b5d._se_v1("").intern());
        b.put(9, H44104b5d._se_v1("").intern());
        b.put(10, H44104b5d._se_v1("").intern());
        b.put(11, H44104b5d._se_v1("").intern());
        b.put(12, H44104b5d._se_v1("").intern());
    }
}
