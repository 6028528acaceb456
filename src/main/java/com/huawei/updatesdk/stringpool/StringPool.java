/*
 * Holds a fixed table that maps one string to another and lets callers swap a string for its table
 * entry. The table is filled once, in the static initializer, from pairs of interned strings, each
 * produced by a StringDecryptor._se_v1 call. After that, canonicalize only reads it. Because the
 * table is built when the class is initialized, the first use of StringPool runs every one of
 * those calls, and canonicalize cannot run before the table is complete.
 */
package com.huawei.updatesdk.stringpool;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no instance state, so every caller sees the same single table.
 */
public class StringPool {

    /**
     * Key-to-replacement table shared by all callers. It is written only inside the static block
     * below and never afterwards, so its contents are fixed once class initialization finishes.
     * Keys and values are never null: each comes from calling intern() on a returned string, and
     * intern() on a null result would throw a NullPointerException before any put ran.
     */
    private static final Map<String, String> internTable = new HashMap<>();

    static {
        // Each of the 90 put calls in this block evaluates its key argument before its value, each
        // by a StringDecryptor._se_v1 call followed by intern(), so the table holds the pooled
        // instance of each string. HashMap compares keys by equals, so when two puts yield equal
        // keys the later one replaces the earlier value and only one entry remains. The entry
        // count is therefore at most the number of distinct keys. If any call throws, class
        // initialization fails with ExceptionInInitializerError, and later uses of StringPool fail
        // with NoClassDefFoundError.
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // This key is kept in a local variable so it can be stored twice: once just below and
        // again further down the block.
        String key = StringDecryptor._se_v1("").intern();
        // First entry for this key; it lasts only until the later put with the same key object
        // runs.
        internTable.put(key, StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Uses the same key object as the entry stored earlier in the block, so this put replaces
        // that earlier value. After initialization, canonicalize(key) returns the value computed
        // here. Moving this line above the earlier put would change which value wins.
        internTable.put(key, StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Last put of the block; once it returns, the table is complete and nothing changes it
        // again.
        internTable.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    }

    // Returns the mapped replacement, or the input itself when it has no entry.
    public static String canonicalize(String string) {
        // Reads through a local reference to the shared table; nothing in this method writes to
        // it, so lookups never change its contents.
        Map<String, String> map = internTable;
        // containsKey and get both use equals and hashCode, so a caller's string that equals a key
        // matches even when it is a different instance from the interned key. A null argument
        // finds no entry, because no key is null, and falls through to return null.
        if (map.containsKey(string)) {
            // Stored values are never null, so a matched key never yields null here; the object
            // returned is the interned instance held in the table, not the caller's string.
            return map.get(string);
        }
        // With no entry, the same reference the caller passed in comes back, not a copy, so for an
        // unknown string s the check canonicalize(s) == s holds.
        return string;
    }
}
