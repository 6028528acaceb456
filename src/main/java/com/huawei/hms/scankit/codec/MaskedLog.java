/*
 * Masks selected characters of strings and writes messages to the Android log at error, info and
 * warning levels. The log methods skip empty messages and call mask with masking turned off, so
 * messages are logged unchanged.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.regex.Pattern;

public class MaskedLog {
    /**
     * Compiled once and then applied to each character on its own, as a one-character string.
     */
    public static final Pattern maskPattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    // When flag is set, every second character matching maskPattern is replaced by '*'.
    public static String mask(String input, boolean flag) {
        StringBuilder builder = new StringBuilder(512);
        // Null or empty input leaves the builder empty, so the result is an empty string.
        if (!TextUtils.isEmpty(input)) {
            if (!flag) {
                builder.append(input);
            } else {
                if (!TextUtils.isEmpty(input)) {
                    int len = input.length();
                    // A single-character input is replaced by '*' whether or not it matches the
                    // pattern.
                    if (1 == len) {
                        input = String.valueOf('*');
                    } else {
                        StringBuilder masked = new StringBuilder(len);
                        // Starting at 1 keeps the first match and masks the second; if the pattern
                        // matched every character, abcd would become a*c*.
                        int matchCount = 1;
                        for (int i = 0; i < len; ++i) {
                            char currentChar = input.charAt(i);
                            if (maskPattern.matcher(String.valueOf(currentChar)).matches()) {
                                currentChar = (matchCount % 2 == 0) ? '*' : currentChar;
                                matchCount = matchCount + 1;
                            }
                            masked.append(currentChar);
                        }
                        input = masked.toString();
                    }
                }
                builder.append(input);
            }
        }
        return builder.toString();
    }

    public static void logError(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Passing false here means no characters are masked.
            Log.e(tag, mask(msg, false));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, mask(msg, false));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, mask(msg, false));
        }
    }
}
