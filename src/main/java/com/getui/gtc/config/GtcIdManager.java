/*
 * Resolves this SDK's manifest settings and a persistent client id at startup. init copies
 * meta-data values into the static fields, registers the three server lists with ServerManager,
 * then looks for an id in memory, in the DataStore cache and in a salted file on external storage.
 * Only when none is found does it take a cached generated id, a hardware id from three caches, or
 * a new random digest, and send that id through fetchIdFromServer. The fetch callback replaces
 * clientId with the server's answer, tells callbacks queued by registerCallback when it changed,
 * then saves it to DataStore and to the file that readStoredId reads back.
 */
package com.getui.gtc.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.DataStore;
import com.getui.gtc.db.StoreManager;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.reflect.DbCache;
import com.getui.gtc.reflect.FileCache;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.crypto.CryptoUtils;
import com.getui.gtc.log.GtcLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GtcIdManager {
    /**
     * Filled by registerCallback and emptied by every fetch callback, so a callback gets at most
     * one later update, from a fetch that finishes after it was registered.
     */
    private static final List<GtcIdCallback> pendingCallbacks = new ArrayList();
    /**
     * Only its write lock is taken, around the id file write in the fetch callback.
     */
    private static final ReentrantReadWriteLock idFileLock = new ReentrantReadWriteLock();
    /**
     * Read when the class loads, so GtcProvider must already hold a context by then; it stays the
     * package name unless a meta-data app id key is non-empty.
     */
    public static String appId = GtcProvider.context().getPackageName();
    public static String bizSecret = StringDecryptor._se_v1("").intern();
    public static String bizTag = StringDecryptor._se_v1("").intern();
    /**
     * Volatile so the value written by the fetch callback is visible to threads that read it
     * later.
     */
    public static volatile String clientId;
    public static String generatedId;
    public static String hardwareId;
    /**
     * These three stay null unless set from meta-data; a null list makes split throw in init,
     * which selects the built-in default list.
     */
    public static String primaryServerList;
    public static String secondaryServerList;
    public static String tertiaryServerList;

    public static void init() {
        String tertiaryKey = StringDecryptor._se_v1("").intern();
        String secondaryKey = StringDecryptor._se_v1("").intern();
        String primaryKey = StringDecryptor._se_v1("").intern();
        String separator = StringDecryptor._se_v1("").intern();
        try {
            // Any failure here, such as a missing package, is caught at the end of this try and
            // only logged, so init goes on with the defaults.
            ApplicationInfo applicationInfo = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Each setting overwrites its field only when the meta-data value is non-empty, so
                // a blank entry keeps the earlier value.
                String primaryList = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(primaryList)) {
                    primaryServerList = primaryList;
                }
                String tertiaryList = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(tertiaryList)) {
                    tertiaryServerList = tertiaryList;
                }
                String secondaryList = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(secondaryList)) {
                    secondaryServerList = secondaryList;
                }
                String tag = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(tag)) {
                    bizTag = tag;
                }
                String secret = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(secret)) {
                    bizSecret = secret;
                }
                // The app id is taken from the first non-empty of several meta-data keys
                String firstAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(firstAppId)) {
                    appId = firstAppId;
                } else {
                    String secondAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                    if (!TextUtils.isEmpty(secondAppId)) {
                        appId = secondAppId;
                    } else {
                        String thirdAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                        if (!TextUtils.isEmpty(thirdAppId)) {
                            appId = thirdAppId;
                        } else {
                            String fourthAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                            if (!TextUtils.isEmpty(fourthAppId)) {
                                appId = fourthAppId;
                            } else {
                                String otherAppId;
                                // The || chain stops at the first non-empty value, and each test
                                // assigns otherAppId first, so otherAppId holds the winning value
                                // when the branch is taken.
                                if (!TextUtils.isEmpty(otherAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern())) || !TextUtils.isEmpty(otherAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern())) || !TextUtils.isEmpty(otherAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern())) || !TextUtils.isEmpty(otherAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern()))) {
                                    appId = otherAppId;
                                } else {
                                    String lastAppId = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                                    if (!TextUtils.isEmpty(lastAppId)) {
                                        appId = lastAppId;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            GtcLogger.warn(th);
        }
        // Keyed by the three keys computed at the top of init, each mapped to one server list.
        Map map = new HashMap();
        // Server lists fall back to built-in defaults when not configured
        String[] primaryServers = new String[0];
        try {
            // split takes a regular expression; with separator ",", "a,b" gives ["a","b"], and the
            // finally block stores whichever array the try or catch produced.
            primaryServers = primaryServerList.split(separator);
        } catch (Throwable th) {
            primaryServers = StringDecryptor._se_v1("").intern().split(separator);
        } finally {
            map.put(primaryKey, Arrays.asList(primaryServers));
        }
        String[] secondaryServers = new String[0];
        try {
            secondaryServers = secondaryServerList.split(separator);
        } catch (Throwable th) {
            secondaryServers = StringDecryptor._se_v1("").intern().split(separator);
        } finally {
            map.put(secondaryKey, Arrays.asList(secondaryServers));
        }
        String[] tertiaryServers = new String[0];
        try {
            tertiaryServers = tertiaryServerList.split(separator);
        } catch (Throwable th) {
            tertiaryServers = StringDecryptor._se_v1("").intern().split(separator);
        } finally {
            map.put(tertiaryKey, Arrays.asList(tertiaryServers));
        }
        // Built-in lists are added before updateConfigServerMap is called, so the update runs with
        // them present.
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();
        // The assignment inside the condition loads the DataStore cache only when clientId is
        // empty, and the id file is read only when that cache is empty too.
        if (TextUtils.isEmpty(clientId) && TextUtils.isEmpty((clientId = StoreManager.LocalStore.getInstance().dataStore.cachedClientId))) {
            clientId = readStoredId();
        }
        // An id from memory, the store or the file is used as is; only the fallback ids below are
        // sent to the server.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                // Look for a previously generated id in the store
                generatedId = StoreManager.LocalStore.getInstance().dataStore.cachedGeneratedId;
            }
            if (TextUtils.isEmpty(generatedId)) {
                if (TextUtils.isEmpty(hardwareId)) {
                    Context context = GtcProvider.context();
                    // Sources are tried in order DbCache, shared preferences, then FileCache; the
                    // first non-empty one becomes hardwareId.
                    String data = DbCache.load(context);
                    if (TextUtils.isEmpty(data)) {
                        data = context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE).getString(StringDecryptor._se_v1("").intern(), null);
                    }
                    if (TextUtils.isEmpty(data)) {
                        data = FileCache.readCache(context);
                    }
                    hardwareId = data;
                }
                if (!TextUtils.isEmpty(hardwareId)) {
                    // A hardware id becomes clientId without being saved as generatedId.
                    clientId = hardwareId;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecryptor._se_v1("").intern());
                    // A random UUID, the current time and the package name make each seed, and so
                    // each new id, different from call to call.
                    String seed = UUID.randomUUID().toString() + StringDecryptor._se_v1("").intern() + System.currentTimeMillis() + StringDecryptor._se_v1("").intern() + GtcProvider.context().getPackageName();
                    String md5 = CryptoUtils.digestHex(seed);
                    sb.append(md5);
                    // The char code of the digest's last character is appended in hex: a final 'f'
                    // is 102, giving "66", so the id is the prefix, the digest, then "66".
                    char lastChar = md5.charAt(md5.length() - 1);
                    // A code below 16 would give one hex digit, so a pad string is added first to
                    // keep this suffix at two characters.
                    if (lastChar < 16) {
                        sb.append(StringDecryptor._se_v1("").intern());
                    }
                    sb.append(Integer.toHexString(lastChar));
                    generatedId = sb.toString();
                    // Save generatedId in the store
                    DataStore dataStore = StoreManager.LocalStore.getInstance().dataStore;
                    // The cache is updated only when save to slot 9 succeeds, so the cached
                    // generatedId always matches what was stored.
                    if (dataStore.save(9, generatedId)) {
                        dataStore.cachedGeneratedId = generatedId;
                    }
                    clientId = generatedId;
                }
                fetchIdFromServer(clientId);
            } else {
                clientId = generatedId;
                fetchIdFromServer(clientId);
            }
        }
        Log.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + clientId);
    }

    /**
     * The caller first gets the current clientId, which may still be empty before init resolves
     * it, and is then queued for the next change; if onSuccess throws RemoteException, the
     * callback is not queued.
     */
    public static void registerCallback(GtcIdCallback cb) throws RemoteException {
        if (cb != null) {
            cb.onSuccess(clientId);
            pendingCallbacks.add(cb);
        }
    }

    /**
     * The parameter shadows the static field: inside the callback, clientId is the id that was
     * sent, while GtcIdManager.clientId is the shared field.
     */
    private static void fetchIdFromServer(String clientId) {
        ConfigFetcher.fetchConfigAsync(clientId, new ConfigFetcher.Callback() {
            @Override
            public final void onResult(final String result) {
                // The field takes the result before the comparison, and queued callbacks are told
                // only when the result differs from the id sent.
                GtcIdManager.clientId = result;
                if (!TextUtils.equals(clientId, result)) {
                    try {
                        Log.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + GtcIdManager.clientId);
                        // An exception from one callback ends the loop, so later callbacks miss
                        // this update, but the list is still cleared below.
                        for (GtcIdCallback gtcIdCallback : GtcIdManager.pendingCallbacks) {
                            gtcIdCallback.onSuccess(GtcIdManager.clientId);
                        }
                    } catch (Throwable th) {
                        GtcLogger.error(th);
                    }
                }
                GtcIdManager.pendingCallbacks.clear();
                DataStore dataStore = StoreManager.LocalStore.getInstance().dataStore;
                String savedId = GtcIdManager.clientId;
                // Slot 4 holds the client id; as with the generated id, the cache changes only
                // after a successful save.
                if (dataStore.save(4, savedId)) {
                    dataStore.cachedClientId = savedId;
                }
                String fileId = GtcIdManager.clientId;
                ReentrantReadWriteLock.WriteLock writeLock = idFileLock.writeLock();
                FileOutputStream fileOutputStream = null;
                try {
                    try {
                        // tryLock does not wait: when another thread holds the write lock, this
                        // write is skipped, and the finally block unlocks only when this thread
                        // holds the lock.
                        if (writeLock.tryLock()) {
                            File file = new File(getIdFilePath());
                            if (file.exists() || file.createNewFile()) {
                                fileOutputStream = new FileOutputStream(getIdFilePath());
                                // The id is encoded with a charset and wrapped with salt;
                                // readStoredId reverses this with unwrapWithSalt and the same
                                // charset.
                                fileOutputStream.write(CryptoUtils.wrapWithSalt(fileId.getBytes(StringDecryptor._se_v1("").intern())));
                            }
                        }
                    } catch (Throwable th) {
                        GtcLogger.logErrorToFile(th);
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            GtcLogger.logErrorToFile(e);
                        }
                    }
                    if (writeLock.isHeldByCurrentThread()) {
                        writeLock.unlock();
                    }
                }
            }
        });
    }

    /**
     * Returns null when the file is missing or when reading or unwrapping fails, which makes init
     * go on to its fallbacks.
     */
    private static String readStoredId() {
        String storedId = null;
        if (new File(getIdFilePath()).exists()) {
            byte[] buffer = new byte[1024];
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                fileInputStream = new FileInputStream(getIdFilePath());
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads 1024-byte chunks until read returns -1, so a file longer than the buffer
                // is read in full.
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                storedId = new String(CryptoUtils.unwrapWithSalt(byteArray), StringDecryptor._se_v1("").intern());
            } catch (Exception e) {
                GtcLogger.logErrorToFile(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        GtcLogger.logErrorToFile(e);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                        GtcLogger.logErrorToFile(e);
                    }
                }
            }
        }
        return storedId;
    }

    /**
     * Returns null when there is no context; otherwise it creates the folder under the external
     * storage path if needed and names the file after the package, so each app has its own id file
     * there.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context == null) {
            return null;
        }
        File file = new File(GtcProvider.getSdcardPath() + StringDecryptor._se_v1("").intern());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + context.getPackageName() + StringDecryptor._se_v1("").intern();
    }
}
