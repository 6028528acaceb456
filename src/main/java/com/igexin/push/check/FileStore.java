/*
 * Keeps the client's identity, token and record files on disk. The identity file holds
 * RC4-encrypted, separator-joined fields (identity, app id, identity text, device id) written by
 * saveIdentityFile and split back by readStoredIdentity, readAppId and readStoredValue.
 * readDeviceId tries several keys until the decrypted text fits an expected pattern, and
 * readOtherIdentities reads identity files other installed packages left in a directory. Record
 * timestamps are appended under recordLock and turned into a formatted history, and the token file
 * is written under a write lock.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.base.util.IOUtils;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.base.util.PreferenceStore;
import com.igexin.push.config.PushSwitches;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.BaseTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {
    private static final String a_3 = "";
    private static final String c_3 = "";
    private static String d_3 = "";

    /**
     * Guards the record file, so a history read never sees a half-written append or truncation.
     */
    private static final Object recordLock = new Object();

    /**
     * Only the write side is used, through tryLock in writeLockedData.
     */
    private static final ReentrantReadWriteLock tokenLock = new ReentrantReadWriteLock();

    /**
     * Writes the identity file as one encrypted string. The field order must match the readers'
     * split indices: [0] is the header plus the identity, [1] the app id, [2] the identity text
     * and [3] the device id.
     */
    public static void saveIdentityFile() {
        String separator = StringDecryptor._se_v1("").intern();
        FileOutputStream fos = null;
        try {
            File file = new File(PushConfig.identityFilePath);
            // If the file is missing and cannot be created, the call logs and returns without
            // writing.
            if (!file.exists() && !file.createNewFile()) {
                DebugLog.log(StringDecryptor._se_v1("").intern() + file.toString() + StringDecryptor._se_v1("").intern());
                return;
            }
            fos = new FileOutputStream(PushConfig.identityFilePath);
            String header = StringDecryptor._se_v1("").intern() + PushConfig.identityHeader;
            long idPart = PushConfig.identity;
            String firstPart = PushConfig.appId;
            String secondPart = PushConfig.identityText;
            com.igexin.push.core.p.a.a();
            // A null device id is written as "null" by string concatenation. getBytes uses the
            // default charset, which matches the readers' new String(bytes).
            fos.write(Rc4Cipher.crypt((header + idPart + separator + firstPart + separator + secondPart + separator
                    + DeviceInfo.getDeviceId()).getBytes(), PushConfig.cipherKey));
        } catch (Exception e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Append mode adds to the file, and otherwise the file is replaced. Any failure is swallowed,
     * so callers cannot tell whether the bytes reached disk.
     */
    public static void writeBytes(byte[] buf, String fileName, boolean append) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            fos = new FileOutputStream(file, append);
            fos.write(buf);
        } catch (Exception ex) {
            // write failures are ignored
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static boolean isInitDisabled(Context context) {
        // Init counts as disabled only when the stored flag is false (false when absent) and the
        // SdkInitSwitch is off too.
        return !(Boolean) SettingsStore.get(context, StringDecryptor._se_v1("").intern(), Boolean.FALSE) && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Returns the whole file, or null when it is missing. res is assigned only after the loop
     * ends, so a read that fails part-way also returns null.
     */
    public static byte[] readBytes(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + fileName + StringDecryptor._se_v1("").intern());
            return null;
        }
        byte[] res = null;
        // Reads in 1 KB chunks. For example, a 2500-byte file gives reads of 1024, 1024 and 452
        // bytes, then -1.
        byte[] buf = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(fileName);
            baos = new ByteArrayOutputStream();
            while (true) {
                int len = fis.read(buf);
                if (len == -1) {
                    break;
                }
                baos.write(buf, 0, len);
            }
            res = baos.toByteArray();
        } catch (Exception e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            IOUtils.close(fis);
            IOUtils.close(baos);
        }
        return res;
    }

    /**
     * Returns field [2] of the decrypted identity file, which saveIdentityFile fills with the
     * identity text. It returns null when the file is missing, has fewer than three fields, holds
     * the reserved placeholder, or fails to decrypt.
     */
    public static String readStoredValue() {
        String seg2 = null;
        try {
            byte[] bytes = readBytes(PushConfig.identityFilePath);
            if (bytes == null) {
                DebugLog.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            // The cipher key must be the one used when the file was written, or the split finds
            // nonsense.
            String[] ss = new String(Rc4Cipher.decrypt(bytes, PushConfig.cipherKey)).split(StringDecryptor._se_v1("").intern());
            if (ss.length > 2) {
                String field = ss[2];
                if (field != null && !field.equals(StringDecryptor._se_v1("").intern())) {
                    seg2 = field;
                }
            }
        } catch (Exception e) {
        }

        DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(seg2)));
        return seg2;
    }

    /**
     * Returns one JSON object per identity file that another installed package left in the
     * directory. The list may be empty. The call returns null when the directory is missing or
     * anything throws.
     */
    public static List<JSONObject> readOtherIdentities(String fileName) {
        List<JSONObject> infos = new ArrayList<>();
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            File[] arr = file.listFiles();
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    File subFile = arr[i];
                    // The name must contain the marker after its first character and must not be
                    // one of four excluded names.
                    if (subFile != null && subFile.isFile() && subFile.getName().indexOf(StringDecryptor._se_v1("").intern()) > 0 && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern())) {
                        // the file name is the package name followed by a three-character suffix
                        String packageName = subFile.getName().substring(0, subFile.getName().length() - 3);
                        // The package's own file is skipped, and so are files of packages no
                        // longer installed.
                        if (isInstalled(packageName) && !PushConfig.context.getPackageName().equals(packageName)) {
                            byte[] buf = new byte[1024];
                            byte[] fileBytes = null;
                            FileInputStream fis = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                fis = new FileInputStream(subFile);
                                baos = new ByteArrayOutputStream();
                                while (true) {
                                    int len = fis.read(buf);
                                    if (len == -1) {
                                        break;
                                    }
                                    baos.write(buf, 0, len);
                                }
                                fileBytes = baos.toByteArray();
                            } catch (Exception e) {
                                DebugLog.log(StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern() + e.toString());
                            } finally {
                                if (fis != null) {
                                    // close can throw IOException here. It reaches the outer
                                    // Throwable catch, so the whole call returns null.
                                    fis.close();
                                }
                                if (baos != null) {
                                    baos.close();
                                }
                            }
                            if (fileBytes == null) {
                                DebugLog.log(StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern());
                            } else {
                                // Other packages' files are decrypted with this app's cipher key,
                                // so only files written under the same key split into usable
                                // fields.
                                String[] ss = new String(Rc4Cipher.decrypt(fileBytes, PushConfig.cipherKey)).split(StringDecryptor._se_v1("").intern());
                                if (ss.length > 2) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        // Each object holds field [2] and field [1], the same
                                        // positions readStoredValue and readAppId use.
                                        obj.put(StringDecryptor._se_v1("").intern(), ss[2]);
                                        obj.put(StringDecryptor._se_v1("").intern(), ss[1]);
                                        infos.add(obj);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return infos;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Records at most one timestamp per second, and only while the record switch is on. The write
     * runs off the caller's thread: on the task executor once the scheduler has started, or on a
     * new thread before that.
     */
    public static void addRecord(Context context) {
        if (!PushSwitches.recordEnabled) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        long nowTime = System.currentTimeMillis();
        // For example, last 10000 and now 10600 give 600 < 1000, so the record is dropped.
        if (nowTime - PushConfig.lastRecordTime < 1000L) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        // The time is stored before the write is queued, so a write that later fails still uses up
        // the one-second slot.
        PushConfig.lastRecordTime = nowTime;
        if (PushConfig.schedulerStarted.get()) {
            TaskExecutor.getInstance().execute(new BaseTask() {
                @Override
                public void execute() {
                    FileStore.writeRecord(context, nowTime + "");
                }
            }, false, true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileStore.writeRecord(context, nowTime + "");
            }
        }).start();
    }

    private static void writeRecord(Context context, String content) {
        if (context == null || content == null) {
            return;
        }
        // The record file lives in the app's internal files directory, and readRecordHistory
        // builds the same path.
        String fileName = context.getFilesDir().getPath() + StringDecryptor._se_v1("").intern();
        synchronized (recordLock) {
            // empty content truncates the file, anything else is appended as a record
            if (content.length() == 0) {
                writeBytes(content.getBytes(), fileName, false);
            } else {
                // Each record is followed by a terminator. readRecordHistory strips the final one
                // before splitting.
                writeBytes((content + StringDecryptor._se_v1("").intern()).getBytes(), fileName, true);
            }
        }
    }

    /**
     * Reads the file at PushConfig.tokenFilePath, which writeLockedData writes, as text in the
     * configured charset. Returns null when the file is missing or on failure.
     */
    public static String readStoredData() {
        String prefix = StringDecryptor._se_v1("").intern();
        String res = null;
        try {
            DebugLog.log(prefix + PushConfig.tokenFilePath);
            byte[] bytes = readBytes(PushConfig.tokenFilePath);
            if (bytes == null) {
                DebugLog.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            res = new String(bytes, StringDecryptor._se_v1("").intern());
            DebugLog.log(StringDecryptor._se_v1("").intern().concat(res));
        } catch (Exception e) {
            DebugLog.log(prefix + e.toString());
        }
        return res;
    }

    public static String getExternalDirPath(Context context) {
        // getExternalFilesDir can return null, and concatenation then starts the path with "null".
        return context.getExternalFilesDir(StringDecryptor._se_v1("").intern()) + StringDecryptor._se_v1("").intern();
    }

    /**
     * Decrypts the file with each candidate key in turn and returns field [3] of the first result
     * that matches the expected pattern, the device-id position. Returns null when no key matches,
     * there are fewer than four fields, the field is the placeholder, or anything throws.
     */
    public static String readDeviceId(String fileName) {
        String res = null;
        String value;
        try {
            String fullPath = StringDecryptor._se_v1("").intern() + fileName + StringDecryptor._se_v1("").intern();
            byte[] readBytes = readBytes(fullPath);
            if (readBytes == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String storedKey = PreferenceStore.hash(StringDecryptor._se_v1("").intern());
            String emptyStoredKey = PreferenceStore.hash("");
            // The hash of PushConfig.deviceIdentifier is tried first only while the current key
            // equals one of the two fixed hashed keys and the identifier is set.
            if (storedKey != null && (storedKey.equals(PushConfig.cipherKey) || PushConfig.cipherKey.equals(emptyStoredKey)) && !TextUtils.isEmpty(PushConfig.deviceIdentifier)) {
                keys.add(PreferenceStore.hash(PushConfig.deviceIdentifier));
            }
            keys.add(PushConfig.cipherKey);
            keys.add(emptyStoredKey);
            keys.add(PreferenceStore.hash(StringDecryptor._se_v1("").intern()));
            keys.add(storedKey);
            // A hash of PushConfig.deviceKey joins the candidates last, only when that key is set.
            String extraKey = PushConfig.deviceKey;
            if (!TextUtils.isEmpty(extraKey)) {
                keys.add(PreferenceStore.hash(extraKey));
            }
            String regex = StringDecryptor._se_v1("").intern();
            String[] ss = null;
            // try each candidate key until the decrypted content has the expected format
            for (String key : keys) {
                String data = new String(Rc4Cipher.decrypt(readBytes, key));
                // RC4 gives some output under any key, so this pattern match is what tells the
                // right key from a wrong one. If nothing matches, ss stays null.
                if (Pattern.matches(regex, data)) {
                    ss = data.split(StringDecryptor._se_v1("").intern());
                    break;
                }
            }
            if (ss == null || ss.length <= 3) {
                return res;
            }
            value = ss[3];
        } catch (Exception e) {
            return res;
        }

        if (value != null && value.equals(StringDecryptor._se_v1("").intern())) {
            return res;
        }

        return value;
    }

    /**
     * Returns the numeric identity from the identity file: it drops the header, cuts at the first
     * separator and parses the rest. Returns 0 when the file is missing or parsing fails.
     */
    public static long readStoredIdentity() {
        long ret = 0L;
        try {
            byte[] readBytes = readBytes(PushConfig.identityFilePath);
            if (readBytes == null) {
                DebugLog.log(StringDecryptor._se_v1("").intern());
                return 0L;
            }
            String text = new String(Rc4Cipher.decrypt(readBytes, PushConfig.cipherKey));
            // skip the fixed-length header in front of the numeric field
            if (text.contains(StringDecryptor._se_v1("").intern())) {
                // The skipped length (7, or 20 without the marker) must equal the header
                // saveIdentityFile prepends. Otherwise leftover characters make parseLong throw
                // and the result is 0.
                text = text.substring(7);
            } else {
                text = text.substring(20);
            }
            // Without a separator the whole remainder is parsed, which works only when the file
            // holds nothing after the number.
            int indexof = text.indexOf(StringDecryptor._se_v1("").intern());
            if (indexof >= 0) {
                text = text.substring(0, indexof);
            }
            ret = Long.parseLong(text);
        } catch (Exception e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        }

        DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(ret)));
        return ret;
    }

    private static String formatRecord(String source) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecryptor._se_v1("").intern();
        String date = new SimpleDateFormat(pattern, locale).format(new Date());
        String separator = StringDecryptor._se_v1("").intern();
        return date + separator + PushConfig.identityText + separator + PushConfig.appId + separator + StringDecryptor._se_v1("").intern() + separator + source;
    }

    /**
     * Writes PushConfig.deviceToken to the token file, only if no other thread holds the write
     * lock at that moment. Otherwise the call returns without writing, and a null token writes
     * nothing.
     */
    public static void writeLockedData() {
        String charset = StringDecryptor._se_v1("").intern();
        if (PushConfig.deviceToken == null) {
            return;
        }
        DebugLog.log(StringDecryptor._se_v1("").intern() + PushConfig.tokenFilePath);
        FileOutputStream fos = null;
        ReentrantReadWriteLock.WriteLock wtLock = tokenLock.writeLock();
        try {
            if (wtLock.tryLock()) {
                File file = new File(PushConfig.tokenFilePath);
                if (!file.exists() && !file.createNewFile()) {
                    DebugLog.log(StringDecryptor._se_v1("").intern() + file.toString() + StringDecryptor._se_v1("").intern());
                    return;
                }
                fos = new FileOutputStream(PushConfig.tokenFilePath);
                byte[] buf = PushConfig.deviceToken.getBytes(charset);
                new String(buf, charset);
                fos.write(buf);
            }
        } catch (Exception e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            // tryLock may have failed, and unlocking a lock this thread does not hold throws
            // IllegalMonitorStateException, hence the check.
            if (wtLock.isHeldByCurrentThread()) {
                wtLock.unlock();
            }
        }
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws for a package that is not installed, and that maps to false.
            PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getAppId(String fileName) {
        return readAppId(fileName);
    }

    /**
     * XORs the identity text's bytes with PushConfig.identityTextMask position by position and
     * stores the Base64 result in settings. The mask must be at least as long as the bytes, or the
     * loop throws.
     */
    public static void updateStoredValue() {
        byte[] tmp = PushConfig.identityText.getBytes();
        byte[] res = new byte[tmp.length];
        // xor each byte with the byte at the same position in PushConfig.identityTextMask
        for (int i = 0; i < tmp.length; i++) {
            // For example, text byte 0x41 and mask byte 0x0F give 0x4E.
            res[i] = (byte) (tmp[i] ^ PushConfig.identityTextMask[i]);
        }
        String encoded = Base64.encodeToString(res, Base64.DEFAULT);
        SettingsStore.put(PushConfig.context, StringDecryptor._se_v1("").intern(), encoded);
    }

    /**
     * Returns field [1], the app id. It starts as "", so a file with fewer than three fields
     * returns "". A missing file or a placeholder value returns null.
     */
    private static String readAppId(String fileName) {
        String seg1 = "";
        try {
            byte[] bytes = readBytes(fileName);
            if (bytes == null) {
                DebugLog.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            String[] ss = new String(Rc4Cipher.decrypt(bytes, PushConfig.cipherKey)).split(StringDecryptor._se_v1("").intern());
            if (ss.length > 2) {
                seg1 = ss[1];
                if (seg1 != null && seg1.equals(StringDecryptor._se_v1("").intern())) {
                    seg1 = null;
                }
            }
        } catch (Exception e) {
        }

        DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(seg1)));
        return seg1;
    }

    public static void clearStoredData() {
        // Empty content truncates the record file instead of appending.
        writeRecord(PushConfig.context, "");
    }

    /**
     * Reads the stored record timestamps under recordLock and turns each one into a formatted
     * line. The lines are joined with a separator.
     */
    public static String readRecordHistory() {
        String fileName = PushConfig.context.getFilesDir().getPath() + StringDecryptor._se_v1("").intern();
        try {
            byte[] bytes;
            synchronized (recordLock) {
                bytes = readBytes(fileName);
            }
            if (bytes == null) {
                return null;
            }
            String res = new String(bytes);
            if (TextUtils.isEmpty(res)) {
                return null;
            }

            if (res.endsWith(StringDecryptor._se_v1("").intern())) {
                res = res.substring(0, res.length() - 1);
            }
            String[] records = res.split(StringDecryptor._se_v1("").intern());
            // too many records with the oldest one more than a week old: drop the history
            if (records.length > 300 && System.currentTimeMillis() - Long.parseLong(records[0]) > 604800000L) {
                clearStoredData();
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (String record : records) {
                Date date = new Date(Long.parseLong(record));
                String time = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(date);
                // Each line opens with the current time, then the identity text and the app id.
                // The record's own time comes last.
                result.append(new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date()) + StringDecryptor._se_v1("").intern() + PushConfig.identityText + StringDecryptor._se_v1("").intern() + PushConfig.appId + StringDecryptor._se_v1("").intern() + StringDecryptor._se_v1("").intern() + StringDecryptor._se_v1("").intern() + time).append(StringDecryptor._se_v1("").intern());
            }
            if (result.length() > 0) {
                // This drops the separator appended after the last line.
                result.deleteCharAt(result.length() - 1);
            }
            return result.toString();
        } catch (Throwable t) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + t.toString());
            clearStoredData();
            return null;
        }
    }

    /**
     * Probes storage by creating and then deleting a fixed file. Only an exception counts as
     * failure: a false from createNewFile or delete still returns true.
     */
    public static boolean canWriteStorage() {
        try {
            File saveFile = new File(StringDecryptor._se_v1("").intern());
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            saveFile.delete();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
