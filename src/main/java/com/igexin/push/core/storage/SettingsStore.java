/*
 * Persists push-client settings as rows of a SQLite key/value table, each row addressed by a small
 * integer key, and mirrors them into static fields of PushConfig. restore reads every row at
 * startup, decrypting a fixed set of keys as blobs and reading the rest as text. It then fills
 * gaps from FileStore, generates missing ids and writes repaired values back. The setters change
 * the PushConfig field at once on the calling thread and queue a BaseTask on TaskExecutor that
 * writes the row later, so memory leads storage until that task runs. loadSettings must run before
 * any blob read, because it sets PushConfig.cipherKey, which getBlob and restore use to decrypt. A
 * stored marker string stands for "no value" and becomes null or zero on load.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.base.util.PreferenceStore;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.FileStore;
import com.igexin.push.codec.ConnectPolicy;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.task.BaseTask;

import java.util.Random;
import java.util.UUID;

/**
 * Used as a single shared instance through getInstance; the DbTable overrides restore, saveAll and
 * onStart are its table lifecycle hooks.
 */
public class SettingsStore implements DbTable {
    /**
     * Integer row keys in the settings table. restore's switch uses the same numbers as literals,
     * so renumbering a constant here without changing the matching case makes that row load into
     * nothing.
     */
    private static final int KEY_INSTALL_ID = 14;
    private static final int KEY_LAST_REFRESH = 21;
    private static final int KEY_FLAGGED_TAG = 23;
    private static final int KEY_TAG = 22;
    private static final int KEY_FLAGGED_ALIAS = 31;
    private static final int KEY_ALIAS = 30;
    private static final int KEY_TOPIC = 49;
    private static final int KEY_FLAGGED_TOPIC = 50;
    private static final int KEY_FLAG_VALUE = 47;
    private static final int KEY_CLIENT_ID = 52;
    private static final int KEY_AUTH_KEY = 19;
    private static final int KEY_FLAG = 40;
    private static final int KEY_APP_KEY = 46;
    private static final int KEY_APP_SECRET = 48;
    private static final int KEY_IDENTITY = 1;
    private static final int KEY_SESSION_ID = 3;
    private static final int KEY_CIPHER_KEY = 25;
    private static final int KEY_CODE = 6;
    private static final int KEY_INTERVAL = 8;
    private static final int KEY_FEATURE_ENABLED = 4;
    private static final int KEY_SEQUENCE = 11;
    private static final int KEY_LAST_SEQUENCE = 12;
    private static final int KEY_DEVICE_TOKEN = 2;
    private static final int KEY_SYNC_TIME = 32;
    private static final int KEY_STATUS_TEXT = 13;
    private static final int KEY_DEBUG_ENABLED = 15;
    private static final int KEY_CHECK_TIME = 16;
    private static final int KEY_IDENTITY_TEXT = 20;
    private static final int KEY_UNIQUE_ID = 17;
    private static final int KEY_LABEL = 51;
    private static final int KEY_RETRY_COUNT = 18;
    private static final int KEY_DAILY_COUNT = 33;
    private static final int KEY_DAILY_DATE = 34;
    private static final int KEY_REPORT_COUNT = 35;
    private static final int KEY_REPORT_RESET_TIME = 36;
    private static final int KEY_STORED_VALUE = 37;
    /**
     * Package-visible, unlike the other keys, so code in the same package can address this row.
     */
    static final int KEY_STATUS_UPLOAD_TIME = 38;
    /**
     * Prefix prepended to this class's log lines; assigned once in the static block.
     */
    public static final String LOG_PREFIX;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile SettingsStore instance;
    /**
     * Set by loadAll and consumed once by restore, which clears it and then rewrites the cipher
     * key, identity, token, session id, app key, label and secret rows.
     */
    public boolean needsSave;

    static {
        LOG_PREFIX = "";
    }

    private SettingsStore() {
    }

    /**
     * The first null check skips locking on the common path; the second, inside the lock, stops
     * two threads that both saw null from building two instances.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Stores value exactly as given, so callers encrypt first; restore and getBlob decrypt on
     * read. replace, unlike insert, does not abort when the row would conflict with an existing
     * one.
     */
    public static void putBlob(SQLiteDatabase database, int key, byte[] value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecryptor._se_v1("").intern(), Integer.valueOf(key));
        contentValues.put(StringDecryptor._se_v1("").intern(), value);
        database.replace(StringDecryptor._se_v1("").intern(), null, contentValues);
    }

    /**
     * Looks up the single value column for one key, takes the first row and decrypts it with
     * PushConfig.cipherKey, so loadSettings must have set that key first. Returns null both when
     * no row exists and when the query or decryption throws, so a caller cannot tell a missing row
     * from an unreadable one.
     */
    public static byte[] getBlob(SQLiteDatabase database, int key) {
        String column = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            // The where clause is built by appending the decimal key, e.g. key 14 adds the text 14
            // to the fixed column condition.
            cursor = database.query(StringDecryptor._se_v1("").intern(), new String[]{column},
                    StringDecryptor._se_v1("").intern().concat(String.valueOf(key)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Rc4Cipher.decrypt(cursor.getBlob(cursor.getColumnIndex(column)), PushConfig.cipherKey);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same lookup as getBlob but returns the column as raw text with no decryption; null on no row
     * or any exception.
     */
    public static String getString(SQLiteDatabase database, int key) {
        String column = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecryptor._se_v1("").intern(), new String[]{column},
                    StringDecryptor._se_v1("").intern().concat(String.valueOf(key)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(column));
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null value is put into ContentValues as SQL NULL, which getString later returns as null
     * and the load helpers then ignore as empty.
     */
    static void putString(SQLiteDatabase database, int key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecryptor._se_v1("").intern(), Integer.valueOf(key));
        contentValues.put(StringDecryptor._se_v1("").intern(), value);
        database.replace(StringDecryptor._se_v1("").intern(), null, contentValues);
    }

    /**
     * Changes PushConfig.label only when the row holds non-empty text; the marker clears the label
     * to null, and an absent or empty row leaves it as it was.
     */
    private static void loadLabel(SQLiteDatabase database) {
        String string = getString(database, KEY_LABEL);
        if (!TextUtils.isEmpty(string)) {
            String value = null;
            if (!string.equals(StringDecryptor._se_v1("").intern())) {
                value = string;
            }
            PushConfig.label = value;
        }
    }

    /**
     * Starts with loadSettings so the cipher key exists, then walks all rows once and assigns each
     * known key to its PushConfig field. It then patches gaps in order: numeric identity and
     * identity text from FileStore, identity text derived from the numeric identity, a validity
     * check on the identity text, a generated install id, a device token from FileStore and a
     * generated session id. Each patched value is written back immediately on the caller's
     * database.
     */
    @Override
    public final void restore(SQLiteDatabase database) {
        // stored marker meaning "no value"
        String emptyMarker = StringDecryptor._se_v1("").intern();
        // Must come first: every blob case below decrypts with PushConfig.cipherKey, which this
        // call sets or derives.
        loadSettings(database);
        Cursor cursor = null;
        try {
            // Projection is the key column then the value column, which is why the loop reads
            // index 0 as the key and index 1 as the value.
            cursor = database.query(StringDecryptor._se_v1("").intern(),
                    new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()},
                    null, null, null, null, StringDecryptor._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int key = cursor.getInt(0);
                    String string;
                    byte[] blob;
                    try {
                        // Keys 1, 14, 19, 20, 22, 23, 25, 30, 31, 49 and 50 are stored encrypted
                        // as blobs and are decrypted here; every other key is read as plain text.
                        // Key 25 is decrypted too but has no case in the switch, so it reaches
                        // default; the cipher key itself comes from loadSettings.
                        if (key != 1 && key != 14 && key != 19 && key != 20 && key != 25 && key != 22 && key != 23
                                && key != 31 && key != 30 && key != 49 && key != 50) {
                            string = cursor.getString(1);
                            blob = null;
                        } else {
                            blob = cursor.getBlob(1);
                            if (blob != null) {
                                blob = Rc4Cipher.decrypt(blob, PushConfig.cipherKey);
                            }
                            string = null;
                        }
                    } catch (Throwable th) {
                        DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + th.toString());
                        continue;
                    }
                    // Skipping null values here lets every case below call string.equals or new
                    // String(blob) without its own null check.
                    if (blob == null && string == null) {
                        continue;
                    }
                    switch (key) {
                        // The marker maps to 0; text that is not a number is also caught here and
                        // becomes 0 instead of ending the loop.
                        case 1: {
                            String identityString = new String(blob);
                            try {
                                PushConfig.identity = identityString.equals(emptyMarker) ? 0L : Long.parseLong(identityString);
                            } catch (Exception e) {
                                PushConfig.identity = 0L;
                            }
                            break;
                        }
                        case 2:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.deviceToken = string;
                            break;
                        case 3:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.sessionId = string;
                            break;
                        case 4:
                            // Both the marker and the text true give true; any other text gives
                            // false, so an unset row leaves the feature on.
                            PushConfig.featureEnabled = string.equals(emptyMarker) || Boolean.parseBoolean(string);
                            break;
                        case 6:
                            // Unlike case 1, a non-numeric value here throws NumberFormatException
                            // into the outer catch, which ends the whole loop while keeping every
                            // field assigned so far.
                            PushConfig.code = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 8:
                            PushConfig.interval = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 11:
                            PushConfig.sequence = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 12:
                            PushConfig.lastSequence = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 13:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.statusText = string;
                            break;
                        case 14:
                            PushConfig.installId = new String(blob);
                            break;
                        case 15:
                            // The marker leaves debugEnabled at its current value instead of
                            // forcing false.
                            if (!string.equals(emptyMarker)) {
                                PushConfig.debugEnabled = Boolean.parseBoolean(string);
                            }
                            break;
                        case 16:
                            PushConfig.checkTime = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 17:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.uniqueId = string;
                            break;
                        case 18:
                            PushConfig.retryCount = string.equals(emptyMarker) ? 0 : Integer.parseInt(string);
                            break;
                        case 19: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.authKey = value;
                            break;
                        }
                        // Sets both the saved and the working identity text, so the two start out
                        // equal after a restore.
                        case 20: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.savedIdentityText = value;
                            PushConfig.identityText = value;
                            break;
                        }
                        case 21:
                            PushConfig.lastRefresh = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        case 22: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.tag = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.tag);
                            break;
                        }
                        case 23: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.flaggedTag = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.flaggedTag);
                            break;
                        }
                        case 30: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.alias = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.alias);
                            break;
                        }
                        case 31: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.flaggedAlias = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.flaggedAlias);
                            break;
                        }
                        case 32:
                            PushConfig.syncTime = string.equals(emptyMarker) ? 0L : Long.parseLong(string);
                            break;
                        // Besides storing the flag, this case pushes it into ConnectPolicy and,
                        // when true, starts polling, so restore has a side effect beyond filling
                        // fields.
                        case 40: {
                            boolean pollingEnabled = !string.equals(emptyMarker) && Boolean.parseBoolean(string);
                            ConnectPolicy.Holder.getInstance().enabled = pollingEnabled;
                            DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(pollingEnabled)));
                            if (pollingEnabled) {
                                PollingTimerTask.InstanceHolder.getInstance().startPolling();
                            }
                            break;
                        }
                        case 46:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.appKey = string;
                            break;
                        case 47:
                            PushConfig.flagValue = string.equals(emptyMarker) ? 0 : Integer.parseInt(string);
                            break;
                        case 48:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.appSecret = string;
                            break;
                        case 49: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.topic = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.topic);
                            break;
                        }
                        case 50: {
                            String value = new String(blob);
                            if (value.equals(emptyMarker)) {
                                value = null;
                            }
                            PushConfig.flaggedTopic = value;
                            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.flaggedTopic);
                            break;
                        }
                        case 51:
                            if (string.equals(emptyMarker)) {
                                string = null;
                            }
                            PushConfig.label = string;
                            break;
                        case 52:
                            // string cannot be null here because of the earlier null check, so the
                            // reversed equals behaves the same as in the other cases.
                            if (emptyMarker.equals(string)) {
                                string = null;
                            }
                            PushConfig.clientId = string;
                            break;
                        // Keys 33 to 38 have no marker handling; an unparsable number here ends
                        // the loop through the outer catch, just as in case 6.
                        case KEY_DAILY_COUNT:
                            PushConfig.dailyCount = Integer.parseInt(string);
                            break;
                        case KEY_DAILY_DATE:
                            PushConfig.lastDate = string;
                            break;
                        case KEY_REPORT_COUNT:
                            PushConfig.startupAttempts = Integer.parseInt(string);
                            break;
                        case KEY_REPORT_RESET_TIME:
                            PushConfig.lastDailyCheck = Long.parseLong(string);
                            break;
                        case KEY_STORED_VALUE:
                            PushConfig.storedValue = string;
                            break;
                        case KEY_STATUS_UPLOAD_TIME:
                            PushConfig.lastStatusUploadTime = Long.parseLong(string);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // a failed read keeps the values restored so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the identity kept by FileStore and writes it back into the table so the
        // next restore finds it there.
        if (PushConfig.identity == 0L) {
            long storedIdentity = FileStore.readStoredIdentity();
            if (storedIdentity != 0L) {
                PushConfig.identity = storedIdentity;
                putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(storedIdentity).getBytes()));
            }
        }
        // Same fallback for the identity text; both the saved and the working copies take the file
        // value.
        if (PushConfig.identityText == null) {
            String readStoredValue = FileStore.readStoredValue();
            if (readStoredValue != null) {
                PushConfig.savedIdentityText = readStoredValue;
                PushConfig.identityText = readStoredValue;
                putBlob(database, 20, CryptoHelper.encrypt(PushConfig.identityText.getBytes()));
            }
        }
        // Runs only when no identity text came from the table or the file but a numeric identity
        // exists. The putBlob call reads PushConfig.identityText after applyIdentity, so it relies
        // on applyIdentity having set it.
        if (PushConfig.identityText == null && PushConfig.identity != 0L) {
            PushConfig.savedIdentityText = PreferenceStore.hash(String.valueOf(PushConfig.identity));
            PushConfig.applyIdentity(PushConfig.identity);
            putBlob(database, 20, CryptoHelper.encrypt(PushConfig.identityText.getBytes()));
        }
        // Identity text that equals the fixed string, or that does not match the pattern, is
        // treated as invalid. With a numeric identity it is rebuilt through setId and pushed to
        // FileStore; without one, both identity fields are reset to the marker and 0.
        String identityText = PushConfig.identityText;
        if (StringDecryptor._se_v1("").intern().equals(identityText) || PushConfig.identityText != null
                && !PushConfig.identityText.matches(StringDecryptor._se_v1("").intern())) {
            if (PushConfig.identity != 0L) {
                getInstance().setId(PushConfig.identity);
                PushConfig.savedIdentityText = PushConfig.identityText;
                FileStore.updateStoredValue();
            } else {
                PushConfig.savedIdentityText = null;
                PushConfig.identityText = emptyMarker;
                PushConfig.identity = 0L;
            }
        }
        // The install id is created once and persisted, so later restores reuse it instead of
        // creating a new one.
        if (TextUtils.isEmpty(PushConfig.installId) || emptyMarker.equals(PushConfig.installId)) {
            PushConfig.installId = PreferenceStore.createId();
            putBlob(database, 14, CryptoHelper.encrypt(PushConfig.installId.getBytes()));
        }
        String readStoredData = FileStore.readStoredData();
        // A stored file value is accepted as the device token only when longer than five
        // characters; a five-character value, for example, is ignored.
        if (PushConfig.deviceToken == null && readStoredData != null && readStoredData.length() > 5) {
            PushConfig.deviceToken = readStoredData;
            putString(database, 2, PushConfig.deviceToken);
        }
        // generateSessionId fills PushConfig.sessionId, which is then written as plain text under
        // key 3.
        if (PushConfig.sessionId == null) {
            generateSessionId();
            putString(database, 3, PushConfig.sessionId);
        }
        // Cleared before writing so this write-back happens once per loadAll. The cipher key is
        // encrypted with a hash of the package name, the same key loadSettings decrypts it with.
        if (this.needsSave) {
            this.needsSave = false;
            if (!TextUtils.isEmpty(PushConfig.cipherKey)) {
                putBlob(database, 25, Rc4Cipher.crypt(PushConfig.cipherKey.getBytes(), PreferenceStore.hash(PushConfig.context.getPackageName())));
            }
            if (PushConfig.identity != 0L) {
                putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(PushConfig.identity).getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.identityText)) {
                putBlob(database, 20, CryptoHelper.encrypt(PushConfig.identityText.getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.deviceToken) && PushConfig.deviceToken.length() > 5) {
                putString(database, 2, PushConfig.deviceToken);
            }
            if (!TextUtils.isEmpty(PushConfig.sessionId)) {
                putString(database, 3, PushConfig.sessionId);
            }
            if (!TextUtils.isEmpty(PushConfig.appKey)) {
                putString(database, 46, PushConfig.appKey);
            }
            if (!TextUtils.isEmpty(PushConfig.label)) {
                putString(database, 51, PushConfig.label);
            }
            if (!TextUtils.isEmpty(PushConfig.appSecret)) {
                putString(database, 48, PushConfig.appSecret);
            }
        }
    }

    /**
     * Writes the core fields synchronously on the caller's database rather than through
     * TaskExecutor. PushConfig.identityText and PushConfig.cipherKey must be non-null, since
     * getBytes is called on both.
     */
    @Override
    public final void saveAll(SQLiteDatabase database) {
        putBlob(database, 1, Rc4Cipher.crypt(String.valueOf(PushConfig.identity).getBytes(), PushConfig.cipherKey));
        putString(database, 4, String.valueOf(PushConfig.featureEnabled));
        putString(database, 8, String.valueOf(PushConfig.interval));
        putString(database, 32, String.valueOf(PushConfig.syncTime));
        putString(database, 3, PushConfig.sessionId);
        putString(database, 11, String.valueOf(PushConfig.sequence));
        putString(database, 12, String.valueOf(PushConfig.lastSequence));
        putBlob(database, 20, Rc4Cipher.crypt(PushConfig.identityText.getBytes(), PushConfig.cipherKey));
        putString(database, 2, PushConfig.deviceToken);
        putBlob(database, 25, Rc4Cipher.crypt(PushConfig.cipherKey.getBytes(), PreferenceStore.hash(PushConfig.context.getPackageName())));
    }

    @Override
    public final void onStart() {
    }

    /**
     * Applies the identity in memory at once; the queued task then writes the identity and
     * identity-text rows and saves the identity file. Returns whatever TaskExecutor.submit
     * returns.
     */
    public final boolean setId(long identity) {
        PushConfig.applyIdentity(identity);
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(PushConfig.identity).getBytes()));
                SettingsStore instance2 = SettingsStore.getInstance();
                SettingsStore.putBlob(database, 20, CryptoHelper.encrypt(PushConfig.identityText.getBytes()));
                FileStore.saveIdentityFile();
            }
        }, false, true);
    }

    /**
     * Despite its name this sets and stores the device token under key 2, then writes the
     * FileStore copy only when the file holds nothing or five characters or fewer.
     */
    public final boolean setTag(String deviceToken) {
        PushConfig.deviceToken = deviceToken;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 2, PushConfig.deviceToken);
                String readStoredData = FileStore.readStoredData();
                if (readStoredData == null || readStoredData.length() <= 5) {
                    FileStore.writeLockedData();
                }
            }
        }, false, true);
    }

    /**
     * Returns false and writes nothing when the id is unchanged; a null argument throws on the
     * equals call.
     */
    public final boolean setUniqueId(String uniqueId) {
        if (uniqueId.equals(PushConfig.uniqueId)) {
            return false;
        }
        PushConfig.uniqueId = uniqueId;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 17, String.valueOf(PushConfig.uniqueId));
            }
        }, false, true);
    }

    public final boolean setAppKey(String appKey) {
        PushConfig.appKey = appKey;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 46, PushConfig.appKey);
            }
        }, false, true);
    }

    public final boolean setAppSecret(String appSecret) {
        PushConfig.appSecret = appSecret;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 48, PushConfig.appSecret);
            }
        }, false, true);
    }

    /**
     * Writes only the table row, not PushConfig or ConnectPolicy, so the new flag takes effect
     * when restore next reads key 40.
     */
    public final boolean setFlag(final boolean flag) {
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 40, String.valueOf(flag));
            }
        }, false, true);
    }

    /**
     * No-op returning false when the value is unchanged; otherwise the field changes now and the
     * row is written later.
     */
    public final boolean setFlagValue(int flagValue) {
        if (PushConfig.flagValue == flagValue) {
            return false;
        }
        PushConfig.flagValue = flagValue;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 47, String.valueOf(PushConfig.flagValue));
            }
        }, false, true);
    }

    /**
     * Returns true whenever the value changed, whatever submit reports, unlike most setters here,
     * which return submit's result.
     */
    private boolean setLastSequence(long lastSequence) {
        if (PushConfig.lastSequence == lastSequence) {
            return false;
        }
        PushConfig.lastSequence = lastSequence;
        TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore.putString(database, 12, String.valueOf(PushConfig.lastSequence));
            }
        }, false, true);
        return true;
    }

    private boolean setSyncTime(long syncTime) {
        if (PushConfig.syncTime == syncTime) {
            return false;
        }
        PushConfig.syncTime = syncTime;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 32, String.valueOf(PushConfig.syncTime));
            }
        }, false, true);
    }

    /**
     * Turning debugging off disables logging immediately on the caller's thread; turning it on
     * only stores the flag.
     */
    public final boolean setEnabled(boolean enabled) {
        if (PushConfig.debugEnabled == enabled) {
            return false;
        }
        PushConfig.debugEnabled = enabled;
        if (!PushConfig.debugEnabled) {
            DebugLog.disableLog();
        }
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 15, String.valueOf(PushConfig.debugEnabled));
            }
        }, false, true);
    }

    public final boolean setRetryCount(int retryCount) {
        PushConfig.retryCount = retryCount;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 18, String.valueOf(PushConfig.retryCount));
            }
        }, false, true);
    }

    /**
     * The queued task writes the captured argument, so a later change to PushConfig.lastRefresh
     * does not change what this task stores.
     */
    public final boolean setLastRefresh(final long lastRefresh) {
        PushConfig.lastRefresh = lastRefresh;
        DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + lastRefresh);
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 21, String.valueOf(lastRefresh));
            }
        }, false, true);
    }

    /**
     * Empty input is rejected. Passing the marker clears the in-memory alias to null but stores
     * the marker text itself, which restore maps back to null. The duplicate check compares with
     * the in-memory value, so after such a clear a repeated marker is not seen as a duplicate and
     * is written again. flagged selects key 31 instead of 30.
     */
    public final boolean setAliasValue(final String alias, boolean flagged) {
        TaskExecutor executor;
        BaseTask task;
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        String emptyMarker = StringDecryptor._se_v1("").intern();
        if (flagged) {
            if (alias.equals(PushConfig.flaggedAlias)) {
                return false;
            }
            PushConfig.flaggedAlias = alias.equals(emptyMarker) ? null : alias;
            executor = TaskExecutor.getInstance();
            task = new BaseTask() {
                @Override
                public final void execute() {
                    SettingsStore instance = SettingsStore.getInstance();
                    SettingsStore.putBlob(database, 31, CryptoHelper.encrypt(alias.getBytes()));
                }
            };
        } else if (alias.equals(PushConfig.alias)) {
            return false;
        } else {
            PushConfig.alias = alias.equals(emptyMarker) ? null : alias;
            executor = TaskExecutor.getInstance();
            task = new BaseTask() {
                @Override
                public final void execute() {
                    SettingsStore instance = SettingsStore.getInstance();
                    SettingsStore.putBlob(database, 30, CryptoHelper.encrypt(alias.getBytes()));
                }
            };
        }
        return executor.submit(task, false, true);
    }

    /**
     * Same flow as setAliasValue with keys 23 and 22, except that only null is rejected, so an
     * empty tag is accepted and stored.
     */
    public final boolean setTagValue(final String tag, boolean flagged) {
        TaskExecutor executor;
        BaseTask task;
        if (tag == null) {
            return false;
        }
        String emptyMarker = StringDecryptor._se_v1("").intern();
        if (flagged) {
            if (tag.equals(PushConfig.flaggedTag)) {
                return false;
            }
            PushConfig.flaggedTag = tag.equals(emptyMarker) ? null : tag;
            executor = TaskExecutor.getInstance();
            task = new BaseTask() {
                @Override
                public final void execute() {
                    SettingsStore instance = SettingsStore.getInstance();
                    SettingsStore.putBlob(database, 23, CryptoHelper.encrypt(tag.getBytes()));
                }
            };
        } else if (tag.equals(PushConfig.tag)) {
            return false;
        } else {
            PushConfig.tag = tag.equals(emptyMarker) ? null : tag;
            executor = TaskExecutor.getInstance();
            task = new BaseTask() {
                @Override
                public final void execute() {
                    SettingsStore instance = SettingsStore.getInstance();
                    SettingsStore.putBlob(database, KEY_TAG, CryptoHelper.encrypt(tag.getBytes()));
                }
            };
        }
        return executor.submit(task, false, true);
    }

    /**
     * Stores the sequence as decimal text under key 11; unchanged values return false without
     * queueing.
     */
    public final boolean setSeq(long sequence) {
        if (PushConfig.sequence == sequence) {
            return false;
        }
        PushConfig.sequence = sequence;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 11, String.valueOf(PushConfig.sequence));
            }
        }, false, true);
    }

    /**
     * Same pattern for key 6: skip when equal, otherwise update memory now and the row later.
     */
    public final boolean setCode(long code) {
        if (PushConfig.code == code) {
            return false;
        }
        PushConfig.code = code;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 6, String.valueOf(PushConfig.code));
            }
        }, false, true);
    }

    /**
     * A null argument throws on equals; the result is true whenever the text changed, regardless
     * of submit.
     */
    private boolean setStatusText(String statusText) {
        if (statusText.equals(PushConfig.statusText)) {
            return false;
        }
        PushConfig.statusText = statusText;
        TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 13, PushConfig.statusText);
            }
        }, false, true);
        return true;
    }

    /**
     * Hands the id to SaveTask, which writes the value passed in rather than re-reading
     * PushConfig.sessionId when it runs.
     */
    private boolean saveSessionId(final String sessionId) {
        return TaskExecutor.getInstance().submit(new SaveTask(this, sessionId), false, true);
    }

    /** Writes a session id. */
    public static final class SaveTask extends BaseTask {
        /**
         * Captured at construction so the queued write stores this exact id.
         */
        private final String sessionId;

        public SaveTask(SettingsStore store, String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public final void execute() {
            // Writes the id as plain text under key 3, the row restore reads back into
            // PushConfig.sessionId.
            SettingsStore.putString(database, 3, sessionId);
        }
    }

    /**
     * Updates the field now and persists it through saveString under key 33.
     */
    public final boolean setDailyCount(int count) {
        PushConfig.dailyCount = count;
        return saveString(KEY_DAILY_COUNT, String.valueOf(count));
    }

    /**
     * Stores the date string as given under key 34.
     */
    public final boolean setDailyDate(String date) {
        PushConfig.lastDate = date;
        return saveString(KEY_DAILY_DATE, date);
    }

    /**
     * Stored under key 35 and restored into PushConfig.startupAttempts.
     */
    public final boolean setReportCount(int count) {
        PushConfig.startupAttempts = count;
        return saveString(KEY_REPORT_COUNT, String.valueOf(count));
    }

    /**
     * Stored under key 36 and restored into PushConfig.lastDailyCheck.
     */
    public final boolean setReportResetTime(long time) {
        PushConfig.lastDailyCheck = time;
        return saveString(KEY_REPORT_RESET_TIME, String.valueOf(time));
    }

    public final boolean setStoredValue(String value) {
        PushConfig.storedValue = value;
        return saveString(KEY_STORED_VALUE, value);
    }

    /**
     * Key and value are captured when called, so the queued write does not depend on PushConfig at
     * run time.
     */
    private static boolean saveString(final int key, final String value) {
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore.putString(database, key, value);
            }
        }, false, true);
    }

    /**
     * Skips when equal; otherwise the check time is written as decimal text under key 16.
     */
    private boolean setCheckTime(long checkTime) {
        if (PushConfig.checkTime == checkTime) {
            return false;
        }
        PushConfig.checkTime = checkTime;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 16, String.valueOf(PushConfig.checkTime));
            }
        }, false, true);
    }

    /**
     * Unconditional: even an unchanged label is queued for writing.
     */
    private boolean setLabel(String label) {
        PushConfig.label = label;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 51, PushConfig.label);
            }
        }, false, true);
    }

    /**
     * Returns false for null. flagged with a new value updates flaggedTopic. flagged with the same
     * value falls into the else branch and returns false there. Not flagged updates topic unless
     * it is equal. The raw topic, marker included, is encrypted and stored under key 50 when
     * flagged, otherwise 49.
     */
    public final boolean setTopic(final String topic, final boolean flagged) {
        if (topic == null) {
            return false;
        }
        String value;
        if (topic.equals(StringDecryptor._se_v1("").intern())) {
            value = null;
        } else {
            value = topic;
        }
        if (flagged && !TextUtils.equals(PushConfig.flaggedTopic, topic)) {
            PushConfig.flaggedTopic = value;
        } else {
            if (flagged || TextUtils.equals(PushConfig.topic, topic)) {
                return false;
            }
            PushConfig.topic = value;
        }
        DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + flagged
                + StringDecryptor._se_v1("").intern() + topic);
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putBlob(database, flagged ? 50 : 49, encryptString(topic));
            }
        }, false, true);
    }

    /**
     * Uses PushConfig.deviceIdentifier as the seed when it is longer than eight characters.
     * Otherwise it builds one from a prefix plus the device id on SDK levels below 26, or plus a
     * hash of random digits, the app identifier and a random UUID on newer ones, falling back to
     * random digits if that throws. The id is then fixed text, the seed, more fixed text and the
     * current time in milliseconds.
     */
    public static void generateSessionId() {
        String seed = PushConfig.deviceIdentifier;
        boolean empty = TextUtils.isEmpty(seed);
        String errorLabel = StringDecryptor._se_v1("").intern();
        if (empty || seed.length() <= 8) {
            String prefix = StringDecryptor._se_v1("").intern();
            if (Build.VERSION.SDK_INT < 26) {
                seed = new StringBuilder(prefix).append(DeviceInfo.getDeviceId()).toString();
            } else {
                try {
                    seed = new StringBuilder(prefix).append(PreferenceStore.hash(randomDigits() + PushConfig.appIdentifier + UUID.randomUUID())).toString();
                } catch (Throwable th) {
                    DebugLog.log(LOG_PREFIX + errorLabel + th.toString());
                    seed = new StringBuilder(prefix).append(randomDigits()).toString();
                }
            }
        }
        PushConfig.sessionId = new StringBuilder(StringDecryptor._se_v1("").intern()).append(seed)
                .append(StringDecryptor._se_v1("").intern()).append(System.currentTimeMillis()).toString();
        // Ids of 64 characters or more are cut to their first 62; for example a 70-character id
        // becomes 62 characters, while a 63-character id is kept as it is.
        if (PushConfig.sessionId.length() >= 64) {
            try {
                PushConfig.sessionId = PushConfig.sessionId.substring(0, 62);
            } catch (Throwable th) {
                DebugLog.log(LOG_PREFIX + errorLabel + th.toString());
            }
        }
    }

    private void scheduleSync() {
        TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore.this.setTopic(PushConfig.topic, false);
            }
        }, false, true);
    }

    /**
     * Resets the identity to 0 and the identity text to a fixed string in memory, then queues
     * syncToDb to persist both along with the device token.
     */
    public final boolean clearAndSave() {
        PushConfig.identity = 0L;
        PushConfig.identityText = StringDecryptor._se_v1("").intern();
        return syncToDb();
    }

    /**
     * Reads the stored cipher key row through a selection with one argument and decrypts it with a
     * hash of the package name. If that fails or no row exists, the key is derived by hashing the
     * device identifier, or a fixed string when the identifier is null.
     */
    public static void loadSettings(SQLiteDatabase database) {
        String column = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecryptor._se_v1("").intern(), new String[]{column},
                    StringDecryptor._se_v1("").intern(), new String[]{StringDecryptor._se_v1("").intern()},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PushConfig.cipherKey = new String(Rc4Cipher.decrypt(cursor.getBlob(cursor.getColumnIndex(column)),
                        PreferenceStore.hash(PushConfig.context.getPackageName())));
            }
        } catch (Exception e) {
            // falls back to the derived key below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Derivation happens only while the key is still null, so a key set by an earlier call
        // survives a later call that finds no row.
        if (PushConfig.cipherKey == null) {
            PushConfig.cipherKey = PreferenceStore.hash(PushConfig.deviceIdentifier == null
                    ? StringDecryptor._se_v1("").intern()
                    : PushConfig.deviceIdentifier);
        }
        DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern());
    }

    /**
     * The queued task writes token, identity and identity text, then refreshes the file copies.
     * PushConfig.identityText must be non-null when the task runs, since encryptString calls
     * getBytes on it.
     */
    public final boolean syncToDb() {
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore instance = SettingsStore.getInstance();
                SettingsStore.putString(database, 2, PushConfig.deviceToken);
                SettingsStore.putBlob(database, 1, encryptString(String.valueOf(PushConfig.identity)));
                SettingsStore.putBlob(database, 20, encryptString(PushConfig.identityText));
                refreshState();
            }
        }, false, true);
    }

    /**
     * Keeps an existing device token and only fills it when empty; identity and identity text are
     * always replaced before syncing.
     */
    private boolean setIdentity(String identityText, String deviceToken, long identity) {
        PushConfig.identity = identity;
        if (TextUtils.isEmpty(PushConfig.deviceToken)) {
            PushConfig.deviceToken = deviceToken;
        }
        PushConfig.identityText = identityText;
        return syncToDb();
    }

    /**
     * Compares against the empty string rather than the marker, so an empty stored value gives 0,
     * and a non-numeric one leaves the previous identity in place.
     */
    private static void loadIdentity(SQLiteDatabase database) {
        byte[] blob = getBlob(database, 1);
        if (blob != null) {
            try {
                String value = new String(blob);
                PushConfig.identity = value.equals("") ? 0L : Long.parseLong(value);
            } catch (Exception e) {
                // keeps the previous identity
            }
            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.identity);
        }
    }

    /**
     * Like the key-20 case in restore: both identity-text fields take the decrypted value, and the
     * marker becomes null.
     */
    private static void loadIdentityText(SQLiteDatabase database) {
        byte[] blob = getBlob(database, KEY_IDENTITY_TEXT);
        if (blob != null) {
            String value = new String(blob);
            if (value.equals(StringDecryptor._se_v1("").intern())) {
                value = null;
            }
            PushConfig.savedIdentityText = value;
            PushConfig.identityText = value;
            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + value);
        }
    }

    /**
     * An empty or absent row leaves the token unchanged; the marker clears it to null.
     */
    private static void loadDeviceToken(SQLiteDatabase database) {
        String string = getString(database, 2);
        if (!TextUtils.isEmpty(string)) {
            String value = null;
            if (!string.equals(StringDecryptor._se_v1("").intern())) {
                value = string;
            }
            PushConfig.deviceToken = value;
        }
    }

    /**
     * Same rule for the session id under key 3.
     */
    private static void loadSessionId(SQLiteDatabase database) {
        String string = getString(database, 3);
        if (!TextUtils.isEmpty(string)) {
            String value = null;
            if (!string.equals(StringDecryptor._se_v1("").intern())) {
                value = string;
            }
            PushConfig.sessionId = value;
        }
    }

    /**
     * Same rule for the app key under key 46.
     */
    private static void loadAppKey(SQLiteDatabase database) {
        String string = getString(database, 46);
        if (!TextUtils.isEmpty(string)) {
            String value = null;
            if (!string.equals(StringDecryptor._se_v1("").intern())) {
                value = string;
            }
            PushConfig.appKey = value;
        }
    }

    /**
     * Same rule for the app secret under key 48.
     */
    private static void loadAppSecret(SQLiteDatabase database) {
        String string = getString(database, 48);
        if (!TextUtils.isEmpty(string)) {
            String value = null;
            if (!string.equals(StringDecryptor._se_v1("").intern())) {
                value = string;
            }
            PushConfig.appSecret = value;
        }
    }

    /**
     * Loads a subset of keys one query at a time and sets needsSave so that the next restore
     * writes them back. The cipher key must be loaded first because the identity rows are
     * decrypted with it.
     */
    private void loadAll(SQLiteDatabase database) {
        needsSave = true;
        loadSettings(database);
        byte[] identityBlob = getBlob(database, 1);
        String emptyMarker = StringDecryptor._se_v1("").intern();
        if (identityBlob != null) {
            try {
                String identityString = new String(identityBlob);
                PushConfig.identity = identityString.equals(emptyMarker) ? 0L : Long.parseLong(identityString);
            } catch (Exception e) {
                // keeps the previous identity
            }
            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.identity);
        }
        byte[] identityTextBlob = getBlob(database, 20);
        if (identityTextBlob != null) {
            String identityText = new String(identityTextBlob);
            if (identityText.equals(emptyMarker)) {
                identityText = null;
            }
            PushConfig.savedIdentityText = identityText;
            PushConfig.identityText = identityText;
            DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + identityText);
        }
        String sessionId = getString(database, 3);
        if (!TextUtils.isEmpty(sessionId)) {
            PushConfig.sessionId = sessionId.equals(emptyMarker) ? null : sessionId;
        }
        String deviceToken = getString(database, 2);
        if (!TextUtils.isEmpty(deviceToken)) {
            PushConfig.deviceToken = deviceToken.equals(emptyMarker) ? null : deviceToken;
        }
        String appKey = getString(database, 46);
        if (!TextUtils.isEmpty(appKey)) {
            PushConfig.appKey = appKey.equals(emptyMarker) ? null : appKey;
        }
        String appSecret = getString(database, 48);
        if (!TextUtils.isEmpty(appSecret)) {
            PushConfig.appSecret = appSecret.equals(emptyMarker) ? null : appSecret;
        }
        String label = getString(database, 51);
        if (!TextUtils.isEmpty(label)) {
            PushConfig.label = !label.equals(emptyMarker) ? label : null;
        }
    }

    /**
     * Encrypts the string's bytes; a null value throws when getBytes is called.
     */
    private static byte[] encryptString(String value) {
        return CryptoHelper.encrypt(value.getBytes());
    }

    /**
     * Empty keys are rejected; otherwise the key is encrypted from PushConfig.authKey at run time
     * and stored under key 19.
     */
    private boolean setAuthKey(String authKey) {
        if (TextUtils.isEmpty(authKey)) {
            return false;
        }
        PushConfig.authKey = authKey;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore.putBlob(database, 19, encryptString(PushConfig.authKey));
            }
        }, false, true);
    }

    /**
     * Writes the captured argument as plain text under key 52.
     */
    private boolean setClientId(final String clientId) {
        PushConfig.clientId = clientId;
        return TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public final void execute() {
                SettingsStore.putString(database, 52, clientId);
            }
        }, false, true);
    }

    /**
     * Builds exactly 15 decimal digits, each from 0 to 9, so the result can start with zeros, such
     * as 0 followed by 14 other digits.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long nextLong = new Random().nextLong();
        Random random = new Random(Math.abs(nextLong));
        for (int i = 0; i < 15; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Saves the identity file, then writes the locked data only when the stored copy is missing or
     * five characters or fewer, the same threshold restore uses for accepting a device token.
     */
    private static void refreshState() {
        FileStore.saveIdentityFile();
        String readStoredData = FileStore.readStoredData();
        if (readStoredData == null || readStoredData.length() <= 5) {
            FileStore.writeLockedData();
        }
    }

    /**
     * Returns false without queueing when the interval is unchanged; otherwise it stores the value
     * as decimal text under key 8.
     */
    private boolean saveLongSetting(long interval) {
        if (interval != PushConfig.interval) {
            PushConfig.interval = interval;
            return TaskExecutor.getInstance().submit(new BaseTask() {
                @Override
                public final void execute() {
                    SettingsStore.putString(database, 8, String.valueOf(PushConfig.interval));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Regenerates the session id and queues its write, then clears the identity through
     * clearAndSave. It resets the connect attempt count and records the current elapsed realtime,
     * a clock counted from boot that wall-clock changes do not move.
     */
    private static void resetSettings() {
        DebugLog.log(LOG_PREFIX + StringDecryptor._se_v1("").intern() + PushConfig.identityText);
        PushConfig.sessionId = null;
        generateSessionId();
        SettingsStore store = getInstance();
        String sessionId = PushConfig.sessionId;
        store.saveSessionId(sessionId);
        getInstance().clearAndSave();
        PushConfig.connectAttempts = 0;
        ConnectCheckTask.getInstance().lastElapsedMs = SystemClock.elapsedRealtime();
    }
}
