/*
 * Static helpers for report keys and timestamps: splitting a key into head and tail, joining parts
 * with separator strings, mapping small indexes to labels, expanding a key set with suffixed
 * variants and cutting a time to the precision of a date pattern. The methods compare against or
 * insert constant strings from the decryptor and keep no state.
 */
package com.huawei.hms.scankit.p;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class ReportKeys {

    // Formats the time with the pattern and parses it back, dropping whatever the pattern does not hold.
    public static long roundTripTime(String pattern, long time) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            return simpleDateFormat.parse(simpleDateFormat.format(Long.valueOf(time))).getTime();
        } catch (ParseException unused) {
            Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return 0L;
        }
    }

    public static Pair<String, String> splitKey(String key) {
        String head;
        String tail;
        // A key equal to this constant comes back whole with an empty tail.
        if (StringDecryptor.decrypt("").intern().equals(key)) {
            return new Pair<>(key, "");
        }
        String[] parts = key.split(StringDecryptor.decrypt("").intern());
        // With three or more parts the tail is only the last part, and the head is the key minus
        // the tail and the one character before it, so the head keeps its inner separators.
        if (parts.length > 2) {
            tail = parts[parts.length - 1];
            head = key.substring(0, (key.length() - tail.length()) - 1);
        } else {
            String first = parts[0];
            head = first;
            tail = parts[1];
        }
        return new Pair<>(head, tail);
    }

    /**
     * Indexes 0 to 3 each have their own label; any other value, negative ones included, gets the
     * label of the fall-through branch.
     */
    public static String indexToLabel(int i) {
        if (i == 0) {
            return StringDecryptor.decrypt("").intern();
        }
        if (i == 1) {
            return StringDecryptor.decrypt("").intern();
        }
        if (i == 2) {
            return StringDecryptor.decrypt("").intern();
        }
        if (i != 3) {
            return StringDecryptor.decrypt("").intern();
        }
        return StringDecryptor.decrypt("").intern();
    }

    public static String joinWithSeparator(String head, String tail) {
        // When head equals the constant it is returned alone and tail is dropped.
        return !StringDecryptor.decrypt("").intern().equals(head) ? head + StringDecryptor.decrypt("").intern() + tail : head;
    }

    public static String joinThreeParts(String first, String second, String third) {
        // When first equals the constant, second is dropped and a fixed prefix goes before third.
        return StringDecryptor.decrypt("").intern().equals(first) ? StringDecryptor.decrypt("").intern() + third : first + StringDecryptor.decrypt("").intern() + second + StringDecryptor.decrypt("").intern() + third;
    }

    // Each entry, except the pass-through value, is replaced by three suffixed variants.
    public static Set<String> expandWithSuffixes(Set<String> set) {
        // Null or empty input gives a new empty set; otherwise a new HashSet is built, the input
        // is left unchanged and equal variants merge.
        if (set == null || set.size() == 0) {
            return new HashSet<>();
        }
        HashSet<String> hashSet = new HashSet<>();
        for (String entry : set) {
            String passThrough = StringDecryptor.decrypt("").intern();
            if (passThrough.equals(entry)) {
                hashSet.add(passThrough);
            } else {
                String firstVariant = entry + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern();
                String secondVariant = entry + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern();
                String thirdVariant = entry + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern();
                hashSet.add(firstVariant);
                hashSet.add(secondVariant);
                hashSet.add(thirdVariant);
            }
        }
        return hashSet;
    }
}
