/*
 * Gives the statistics code its app key (the package name), a per-install key for the cache files,
 * and a cache folder in the app's external files storage. For that folder it creates it, moves
 * files in from an older folder, lists its files, and checks a file against the configured size
 * limit. uploadRecords sends a list of record strings as one POST body and only logs the outcome,
 * so callers do not learn whether it worked. Several methods are aliases that call another method
 * directly.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.chavesgu.scan.R;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.stats.upload.StatsManager;

import org.json.JSONArray;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's statistics settings, cache folders and upload. The upload address is the string
 * resource stats_upload_url, or the system property stats.upload.url when set.
 */
public final class AppInfoUtils {
    static final String PREFS = "stats_cache";
    private static final String KEY_ENCRYPT = "encrypt_key";

    private AppInfoUtils() {
    }

    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    /** The AES key of the cache files, made once per install and kept in the preferences (Base64). */
    public static synchronized String getEncryptKey(Context context) {
        // The method is synchronized so two threads cannot each create and store a different key
        // on the first call.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY_ENCRYPT, null);
        if (key == null) {
            // 16 random bytes make a 128-bit key, whose Base64 form is 24 characters.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before it is returned.
            prefs.edit().putString(KEY_ENCRYPT, key).commit();
        }
        return key;
    }

    public static byte[] parseKey(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // A string that is not valid Base64 gives null, so callers must handle null.
            return null;
        }
    }

    /** Makes the cache folder; files left in the old folder move into it. */
    public static void prepareFiles(Context context, String oldDirName, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable; nothing is
            // prepared then.
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // With a null old name, or the same name for both folders, there is nothing to move.
        if (oldDirName == null || oldDirName.equals(dirName)) {
            return;
        }
        File old = context.getExternalFilesDir(oldDirName);
        File[] files = old == null ? null : old.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only plain files move; subfolders stay in the old folder.
                if (f.isFile()) {
                    f.renameTo(new File(dir, f.getName()));
                }
            }
        }
    }

    public static void prepareCacheFiles(Context context, String oldDirName, String dirName) {
        prepareFiles(context, oldDirName, dirName);
    }

    /** The files of the cache folder. */
    public static File[] listFiles(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            // This returns null when storage is unavailable, while an empty folder gives an empty
            // array.
            return null;
        }
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        return files.toArray(new File[0]);
    }

    public static File[] listCacheFiles(Context context, String dirName) {
        return listFiles(context, dirName);
    }

    /** A cache file may take more records while it is under the configured size. */
    public static boolean isPathAvailable(Context context, String path) {
        File file = new File(path);
        // A missing file counts as available. With a maxSize of 1024, a 1023-byte file takes more
        // records and a 1024-byte file does not.
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxSize;
    }

    public static boolean isFileWritable(Context context, String path) {
        return isPathAvailable(context, path);
    }

    /** Posts the records as one JSON array to the upload address. */
    public static void uploadRecords(Context context, List<String> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        // The system property, when set, overrides the resource.
        String address = System.getProperty("stats.upload.url",
                context.getString(R.string.stats_upload_url));
        HttpURLConnection conn = null;
        try {
            // A JSONArray of strings keeps each record as a string element: records a and b give
            // the body ["a","b"].
            byte[] body = new JSONArray(records).toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                IoUtils.closeQuietly(out);
            }
            // Reading the response code completes the request; the code is only logged, so a 500
            // looks the same as a 200 to the caller.
            int code = conn.getResponseCode();
            Logger.d("upload " + records.size() + " records: " + code);
        } catch (Exception e) {
            // Any failure, including a malformed address, is logged and swallowed here.
            Logger.logError("upload failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void saveMessages(Context context, List<String> messages) {
        uploadRecords(context, messages);
    }
}
