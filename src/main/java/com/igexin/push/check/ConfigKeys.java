/*
 * Builds two groups of string keys at class-load time by joining a shared prefix with text
 * returned from StringDecryptor.decrypt. PathKeys chains each of its keys off rootKey, and Keys
 * chains key02 through key37 off key01, so both groups start with PREFIX. Every value is a static
 * field set by its initializer, and nothing here recomputes it later, so each key is fixed once
 * its nested class has been initialized.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecryptor;

public final class ConfigKeys {
    /**
     * Both nested classes read this while they initialize. It is neither final nor private, but
     * reassigning it after PathKeys or Keys has loaded changes none of the keys already built from
     * it.
     */
    static String PREFIX = "";

    /**
     * Reading ConfigKeys.PREFIX, a non-constant static field, triggers ConfigKeys' own
     * initialization, so PREFIX is set before rootKey is built.
     */
    public static final class PathKeys {
        /**
         * A method call binds tighter than +, so intern() applies only to the decrypted piece. The
         * joined result is a new string that is not interned, so callers must compare it with
         * equals, not ==.
         */
        static String rootKey = ConfigKeys.PREFIX
                + StringDecryptor.decrypt("")
                .intern();

        /**
         * This relies on rootKey being set first. Static initializers run in textual order, and a
         * null reference concatenates as the four letters null, so moving this line above rootKey
         * would give "null" followed by the suffix.
         */
        static String firstKey = PathKeys.rootKey
                + StringDecryptor.decrypt("")
                .intern();
        static String secondKey = PathKeys.rootKey
                + StringDecryptor.decrypt("").intern();
        static String thirdKey = PathKeys.rootKey
                + StringDecryptor.decrypt("").intern();
    }

    /**
     * Keys uses the same layout as PathKeys with key01 as the base: each key from key02 to key37
     * is key01 plus its own decrypted suffix, so all thirty-six share key01 as a prefix.
     */
    public static final class Keys {
        /**
         * This must stay the first field of Keys, because the thirty-six initializers below read
         * it and would otherwise see null.
         */
        static String key01 =
                PREFIX
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key02 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key03 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key04 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key05 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key06 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key07 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key08 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key09 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key10 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key11 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key12 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key13 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key14 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key15 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key16 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key17 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key18 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key19 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key20 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key21 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key22 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key23 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key24 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key25 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key26 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key27 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key28 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key29 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key30 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key31 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key32 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key33 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key34 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key35 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        static String key36 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
        /**
         * A new key follows the same pattern and goes after key01, so the ordering rule above
         * still holds.
         */
        static String key37 =
                key01
                        + StringDecryptor.decrypt("")
                        .intern();
    }
}
