/*
 * Opens a named private preferences file in init and empties it in clear; clear does nothing until
 * init has run.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Clears one shared preferences file. */
public final class PreferenceCleaner {
    private SharedPreferences prefs;

    public void init(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        if (this.prefs != null) {
            this.prefs.edit().clear().apply();
        }
    }
}
