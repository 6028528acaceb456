/*
 * Works out an integer OS version once, at class load, and exposes it through a singleton. The
 * constructor first asks SystemInfo for an int property. If that gives 0, it reads a string
 * property, takes the part after a separator, and looks that part up among the names in
 * VERSION_NAMES. The version stays 0 when neither source gives a match.
 */
package com.huawei.updatesdk.b.h;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import java.util.HashMap;
import java.util.Map;

public final class OsVersion {
    private static final Map<Integer, String> VERSION_NAMES = new HashMap();
    private static OsVersion instance;
    private int version = 0;

    private OsVersion() {
        int storedStatus = readVersionCode();
        this.version = storedStatus;
        if (storedStatus == 0) {
            this.version = readVersionFromName();
        }
        String message = H44104b5d._se_v1("").intern() + this.version;
        com.huawei.updatesdk.base.util.Logger.logInfo(H44104b5d._se_v1("").intern(), message);
    }

    private String getSecondPart(String str) {
        String[] parts;
        // split takes a regular expression; empty input, or input that splits into anything other
        // than exactly two parts, yields an empty string, which readVersionFromName treats as no
        // match.
        if (!TextUtils.isEmpty(str) && (parts = str.split(H44104b5d._se_v1("").intern())).length == 2) {
            return parts[1];
        }
        return "";
    }

    private int readVersionFromName() {
        String value = getSecondPart(com.huawei.updatesdk.device.info.SystemInfo.invokeStringMethod(H44104b5d._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(value)) {
            // HashMap iteration order is unspecified, so when one name is stored under several
            // keys, as with 4 and 5, which key comes back is not fixed.
            for (Map.Entry<Integer, String> entry : VERSION_NAMES.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int readVersionCode() {
        return com.huawei.updatesdk.device.info.SystemInfo.invokeIntMethod(H44104b5d._se_v1("").intern(), 0);
    }

    public static OsVersion getInstance() {
        return instance;
    }

    public int getVersion() {
        return this.version;
    }

    static {
        VERSION_NAMES.put(1, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(2, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(3, H44104b5d._se_v1("").intern());
        String sharedValue = H44104b5d._se_v1("").intern();
        VERSION_NAMES.put(4, sharedValue);
        VERSION_NAMES.put(5, sharedValue);
        VERSION_NAMES.put(6, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(7, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(8, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(8, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(9, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(10, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(11, H44104b5d._se_v1("").intern());
        VERSION_NAMES.put(12, H44104b5d._se_v1("").intern());
        // This has to stay after all the puts, because the constructor reads VERSION_NAMES.
        instance = new OsVersion();
    }
}
