package com.huawei.hms.scankit.codec;

import android.util.Pair;

import com.huawei.hms.scankit.p.n;

import java.util.Set;

/**
 * The text helpers of {@link n} under the names the upload code uses.
 */
public class TextUtils2 {
    public static String indexToLabel(int index) {
        return n.a(index);
    }

    public static long roundTripTime(String pattern, long time) {
        return n.a(pattern, time);
    }

    public static String joinWithSeparator(String head, String tail) {
        return n.a(head, tail);
    }

    public static String joinThreeParts(String first, String second, String third) {
        return n.a(first, second, third);
    }

    public static Set<String> expandWithSuffixes(Set<String> set) {
        return n.a(set);
    }
}
