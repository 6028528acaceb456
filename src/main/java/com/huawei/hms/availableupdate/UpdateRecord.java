/*
 * Holds a per-package record made of a hash, a version code, a checksum and an attempt counter.
 * The record is stored in a private SharedPreferences file named by a fixed prefix plus the
 * package name. load reads the values back with empty-string and zero defaults, and setFields
 * starts a fresh record with attempts reset to zero. matches compares the record with given
 * values. Only save and setAttemptsAndSave write to storage.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

public class UpdateRecord {
    public String fileHash;
    public int versionCode;
    public String checksum;
    public int attempts;

    public int getAttempts() {
        return attempts;
    }

    /**
     * Writes the whole record, not just the count, so any unsaved values from setFields are
     * persisted as well.
     */
    public void setAttemptsAndSave(Context context, int newCount, String packageName) {
        attempts = newCount;
        save(context, packageName);
    }

    public void load(Context context, String packageName) {
        SharedPreferences prefs =
            context.getSharedPreferences(StringDecryptor._se_v1("").intern() + packageName, Context.MODE_PRIVATE);
        // Missing keys give "" and 0, so a package that was never saved loads as an empty record
        // that fails to match any non-empty hash or checksum.
        fileHash = prefs.getString(StringDecryptor._se_v1("").intern(), "");
        versionCode = prefs.getInt(StringDecryptor._se_v1("").intern(), 0);
        checksum = prefs.getString(StringDecryptor._se_v1("").intern(), "");
        attempts = prefs.getInt(StringDecryptor._se_v1("").intern(), 0);
    }

    public void setFields(String fileHash, int versionCode, String checksum) {
        this.fileHash = fileHash;
        this.versionCode = versionCode;
        this.checksum = checksum;
        // Nothing is written until save is called, so the stored copy keeps its old values and old
        // attempt count until then.
        this.attempts = 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public final void save(Context context, String packageName) {
        SharedPreferences.Editor editor =
            context.getSharedPreferences(StringDecryptor._se_v1("").intern() + packageName, Context.MODE_PRIVATE)
                .edit();
        editor.putString(StringDecryptor._se_v1("").intern(), this.fileHash);
        editor.putInt(StringDecryptor._se_v1("").intern(), this.versionCode);
        editor.putString(StringDecryptor._se_v1("").intern(), this.checksum);
        editor.putInt(StringDecryptor._se_v1("").intern(), this.attempts);
        // commit writes synchronously and blocks the calling thread until the values are stored.
        editor.commit();
    }

    public boolean matches(String fileHash, int versionCode, String checksum) {
        // A null argument never matches, even if the stored field is null as well.
        if (fileHash == null || checksum == null) {
            return false;
        }
        if (this.fileHash == null || !this.fileHash.equals(fileHash)) {
            return false;
        }

        if (this.versionCode != versionCode) {
            return false;
        }

        if (this.checksum == null || !this.checksum.equals(checksum)) {
            return false;
        }

        // The stored attempt count is checked against the stored version code: with versionCode 3,
        // attempts 0 through 3 give true and 4 gives false.
        return this.attempts <= this.versionCode;
    }

    // The record holds no open resource: close forgets the values it loaded.
    public void close() {
        // With fileHash null afterwards, matches returns false for every input until load or
        // setFields runs again.
        fileHash = null;
        versionCode = 0;
        checksum = null;
        attempts = 0;
    }
}
