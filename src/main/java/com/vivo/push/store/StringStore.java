/*
 * Keeps a process-wide list of strings behind a lazily created singleton and gives callers copies
 * of it. The nested holder class builds the single instance the first time getInstance reads it,
 * and class initialization makes that creation happen once even with concurrent callers.
 */
package com.vivo.push.store;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;

public final class StringStore {
    private static String[] keys = {StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()};
    private ArrayList<String> items = null;

    private StringStore() {
        this.items = new ArrayList<>();
    }

    /**
     * The byte argument is ignored; this package-visible constructor only lets the holder reach
     * the private one.
     */
    StringStore(byte b) {
        this();
    }

    public static StringStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final ArrayList<String> getItems() {
        // Returns a new list, so changes a caller makes never reach the stored one.
        return new ArrayList<>(this.items);
    }

    public final boolean hasItems() {
        ArrayList<String> arrayList = this.items;
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }

    private static final class InstanceHolder {
        private static StringStore INSTANCE = new StringStore((byte) 0);
    }
}
