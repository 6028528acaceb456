/*
 * Builds random 16-character strings by picking characters from a fixed alphabet, and computes a
 * random delay in milliseconds. One string method seeds its generator from the clock and the other
 * uses a default seed.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Random;

public final class RandomStrings {
    private static final char[] ALPHABET = StringDecryptor._se_v1("").intern().toCharArray();
    public static String timeSeededString() {
        StringBuilder builder = new StringBuilder(16);
        // Seeded with the current millisecond, so two calls in the same millisecond return the
        // same string.
        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < 16; i++) {
            builder.append(ALPHABET[random.nextInt(ALPHABET.length)]);
        }
        return builder.toString();
    }
    public static String randomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // The bound 62 is fixed, so the character source must hold at least 62 characters or
            // charAt throws.
            int index = random.nextInt(62); 
            sb.append(StringDecryptor._se_v1("").intern().charAt(index));
        }
        return sb.toString();
    }
    private static long randomDelay() {
        Random random = new Random();
        // nextInt(6) + 2 gives 2 to 7 minutes. For example, 3 becomes 5 * 60 * 1000 = 300000 ms.
        return (long) (random.nextInt(6) + 2) * 60 * 1000;
    }
}
