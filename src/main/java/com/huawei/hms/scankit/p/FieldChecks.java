/*
 * Checks a field value for presence, length or a regular expression, logging each failure together
 * with the field name. It also checks the size of a map, and matchOrDefault builds on matches.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.Logger2;
import com.huawei.hms.scankit.codec.MessageBuilder;

import java.util.Map;
import java.util.regex.Pattern;

public class FieldChecks {

    /**
     * Returns the value only when it is non-empty and fully matches. An empty value is logged here
     * and a non-matching one inside matches; both give the default.
     */
    public static String matchOrDefault(String fieldName, String value, String pattern, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            Logger2.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + fieldName);
            return defaultValue;
        } else if (matches(fieldName, value, pattern)) {
            return value;
        } else {
            return defaultValue;
        }
    }

    // True when the value is empty or longer than 256 characters.
    public static boolean isEmptyOrTooLong(String value) {
        // Delegates with a fixed field name, so a value of exactly 256 characters passes and null
        // counts as empty.
        return !isWithinLength(StringDecryptor._se_v1("").intern(), value, 256);
    }

    /**
     * The limit is inclusive: with maxLength 3, "abc" passes and "abcd" fails.
     */
    public static boolean isWithinLength(String fieldName, String value, int maxLength) {
        if (TextUtils.isEmpty(value)) {
            Logger2.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + fieldName);
            return false;
        } else if (value.length() > maxLength) {
            Logger2.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + fieldName);
            return false;
        }
        return true;
    }

    public static boolean matches(String fieldName, String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            Logger2.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + fieldName);
            return false;
        } else if (Pattern.compile(pattern).matcher(value).matches()) {
            return true;
        } else {
            Logger2.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + fieldName);
            return false;
        }
    }

    public static boolean isValidMap(Map<String, String> map) {
        String msg;
        // A null or empty map fails first. A single-entry map fails when either of two fixed keys
        // maps to a non-null value.
        if (map == null || map.size() == 0) {
            msg = StringDecryptor._se_v1("").intern();
        } else if (map.size() == 1 && (map.get(StringDecryptor._se_v1("")
                .intern()) != null || map.get(StringDecryptor._se_v1("")
                .intern()) != null)) {
            msg = StringDecryptor._se_v1("").intern() ;
        } else if (map.size() > 2048 || map.toString().length() > 204800) {
            msg = MessageBuilder.begin(StringDecryptor._se_v1("")
                    .intern()).append(map.size()).append(StringDecryptor._se_v1("").intern())
                    .append(map.toString().length()).toString();
        } else {
            return true;
        }
        Logger2.error(StringDecryptor._se_v1("").intern(), msg);
        return false;
    }
}
