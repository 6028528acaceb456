/*
 * Buffers event records by type in memory, appends them to per-type files under the app's external
 * files directory, and later reads those files back and passes their messages to
 * AppInfoUtils.saveMessages. Each file entry is a fixed 4-byte marker, a 4-byte length and a
 * payload of 1 to 4096 bytes. The payload is the record's JSON as plain bytes, or Base64-encoded
 * and encrypted with the app key when the stats config is enabled. setPendingRecords must supply
 * the map before cacheRecord or flush do anything, and flush empties that shared map after writing
 * through writeRecords. Writing and processCachedFiles each hold an exclusive FileLock on a
 * companion file while they touch a data file.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AppInfoUtils;
import com.xiaomi.push.CipherUtils;
import com.xiaomi.push.EncodingUtils;
import com.xiaomi.push.IntCodec;
import com.xiaomi.push.IoUtils;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Caches event records in memory and writes them to files.
 */
public class PushCache implements EventUploader {
    /**
     * setPendingRecords stores the caller's reference, so filling or clearing it here also changes
     * the caller's map; keyed by String.valueOf(record.type) and null until set.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingRecords;
    protected Context context;

    public PushCache(Context context) {
        this.context = context;
    }

    /**
     * Parses entries one after another until end of file or the first malformed entry, and keeps
     * the messages decoded so far. An exception is logged and the partial list is returned.
     * Entries that decode to null or empty text are dropped.
     */
    private List<String> readMessagesFromFile(String file) {
        List<String> msgs = new ArrayList<String>();
        int readNum;

        byte[] magic = new byte[4];
        byte[] lenBytes = new byte[4];
        byte[] buffer;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(file));

            // each entry: magic number, length, encoded message
            while ((readNum = fis.read(magic)) != -1) {
                String errMsg = StringDecryptor.decrypt("").intern();
                // A short read of the marker means a truncated entry, and parsing stops instead of
                // trying to resynchronise.
                if (readNum != 4) {
                    Logger.d(errMsg);
                    break;
                }
                int magicNum = IntCodec.bytesToInt(magic);
                // The marker must equal the constant writeRecords writes before every entry; any
                // other value ends parsing of this file.
                if (magicNum != -573785174) {
                    Logger.d(errMsg);
                    break;
                }
                readNum = fis.read(lenBytes);
                // End of file right after a marker ends the loop without logging.
                if (readNum == -1) {
                    break;
                }
                if (readNum != 4) {
                    Logger.d(StringDecryptor.decrypt("").intern());
                    break;
                }

                int len = IntCodec.bytesToInt(lenBytes);
                // Uses the same 1 to 4096 bounds that writeRecords enforces, which also keeps a
                // corrupt length from allocating a huge buffer.
                if (len <= 0 || len > 4096) {
                    Logger.d(StringDecryptor.decrypt("").intern());
                    break;
                }

                buffer = new byte[len];
                readNum = fis.read(buffer);

                // The payload is taken from a single read, and parsing stops if it returns fewer
                // than len bytes.
                if (readNum != len) {
                    Logger.d(StringDecryptor.decrypt("").intern());
                    break;
                }

                String msg = decodeMessage(buffer);
                if (!TextUtils.isEmpty(msg)) {
                    msgs.add(msg);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            IoUtils.closeQuietly(fis);
        }

        return msgs;
    }

    /**
     * Returns the unwritten tail if the file stops being writable partway through the batch. It
     * returns null when all entries are written, when no file is found, or after a logged
     * exception, and flush's loop depends on this. It expects a non-empty array with a non-null
     * first element, which flush checks.
     */
    private BaseRecord[] writeRecords(BaseRecord[] records) {
        BaseRecord firstRecord = records[0];

        // getExternalFilesDir may return null, for example without external storage; then no path
        // is chosen and the method returns null.
        File cacheDir = context.getExternalFilesDir(StringDecryptor.decrypt("").intern());
        String fileName = String.valueOf(firstRecord.type);

        String filePath = null;
        if (cacheDir != null) {
            String basePath = cacheDir.getAbsolutePath() + File.separator + fileName;
            // Example for type 3: it tries the names ending in 30, 31 and so on up to 399, and
            // stops at the first one that AppInfoUtils.isFileWritable accepts.
            for (int i = 0; i < 100; i++) {
                String singleName = basePath + i;
                if (AppInfoUtils.isFileWritable(context, singleName)) {
                    filePath = singleName;
                    break;
                } else {
                    filePath = null;
                }
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String tmpFile = null;
        RandomAccessFile raFile = null;
        FileLock lock = null;
        BufferedOutputStream bos = null;
        try {
            tmpFile = filePath + StringDecryptor.decrypt("").intern();
            File lockFile = new File(tmpFile);
            IoUtils.ensureFile(lockFile);
            raFile = new RandomAccessFile(lockFile, StringDecryptor.decrypt("").intern());
            // Blocks until an exclusive lock on the companion file is held, which serialises this
            // writer against any other holder of that lock.
            lock = raFile.getChannel().lock();
            File tf = new File(filePath);
            // Append mode keeps entries from earlier batches and passes.
            bos = new BufferedOutputStream(new FileOutputStream(tf, true));

            int pos = 0;
            int rNum = records.length;
            for (int i = 0; i < rNum; i++) {
                BaseRecord record = records[i];
                if (record == null) {
                    continue;
                }
                String msg = record.toJsonString();
                byte[] jsonBytes = encodeMessage(msg);
                // A record that fails encoding or encodes outside 1 to 4096 bytes is logged and
                // skipped, so the reader's length check never meets it.
                if (jsonBytes == null || jsonBytes.length <= 0 || jsonBytes.length > 4096) {
                    Logger.d(StringDecryptor.decrypt("").intern());
                    continue;
                }
                // Writability is rechecked before each entry. Example: with 5 records, if 2 are
                // written and the file then becomes unwritable, pos is 2 and a 3-record tail is
                // returned.
                if (AppInfoUtils.isFileWritable(context, filePath)) {
                    bos.write(IntCodec.intToBytes(-573785174));
                    bos.write(IntCodec.intToBytes(jsonBytes.length));
                    bos.write(jsonBytes);
                    // Flushing after each entry puts completed entries in the file even if a later
                    // write throws.
                    bos.flush();
                    pos++;
                } else {
                    // return the records that still have to be written
                    BaseRecord[] newRecords = new BaseRecord[records.length - pos];
                    System.arraycopy(records, pos, newRecords, 0, newRecords.length);
                    return newRecords;
                }
            }
        } catch (Exception e) {
            Logger.logError(StringDecryptor.decrypt("").intern(), e);
        } finally {
            IoUtils.closeQuietly(bos);
            // The lock is released before raFile is closed.
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException ee) {
                    Logger.logThrowable(ee);
                }
            }
            IoUtils.closeQuietly(raFile);
        }

        return null;
    }

    /**
     * Returns null for empty input, a missing key, a key that fails to parse, or an encryption
     * exception; writeRecords then skips that record. With the config disabled it returns the
     * plain bytes.
     */
    private byte[] encodeMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        if (!StatsManager.getInstance(context).getConfig().enabled) {
            return EncodingUtils.stringToBytes(msg);
        }
        byte[] message = null;
        final String key = AppInfoUtils.getEncryptKey(context);
        byte[] jsonBytes = EncodingUtils.stringToBytes(msg);
        // Only messages whose bytes are longer than one are encrypted.
        if (!TextUtils.isEmpty(key) && jsonBytes != null && jsonBytes.length > 1) {
            byte[] keybytes = AppInfoUtils.parseKey(key);
            try {
                if (keybytes != null && keybytes.length > 1) {
                    message = CipherUtils.encrypt(keybytes, Base64.encode(jsonBytes, Base64.NO_WRAP));
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return message;
    }

    /**
     * Reverses encodeMessage by decrypting and then Base64-decoding. It reads bytes correctly only
     * when the config flag has the same value as when they were written.
     */
    private String decodeMessage(byte[] data) {
        if (data.length <= 0) {
            return null;
        }
        String msg;
        if (!StatsManager.getInstance(context).getConfig().enabled) {
            return EncodingUtils.bytesToString(data);
        }
        final String key = AppInfoUtils.getEncryptKey(context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] keybytes = AppInfoUtils.parseKey(key);
        if (keybytes == null || keybytes.length <= 0) {
            return null;
        }
        // Only the listed crypto exceptions are caught here. Any other exception reaches
        // readMessagesFromFile's catch and ends the reading of that file.
        try {
            byte[] jsonBytes = CipherUtils.decrypt(keybytes, data);
            msg = EncodingUtils.bytesToString(Base64.decode(jsonBytes, Base64.NO_WRAP));
        } catch (InvalidAlgorithmParameterException e) {
            msg = null;
            Logger.logThrowable(e);
        } catch (NoSuchAlgorithmException e) {
            msg = null;
            Logger.logThrowable(e);
        } catch (InvalidKeyException e) {
            msg = null;
            Logger.logThrowable(e);
        } catch (NoSuchPaddingException e) {
            msg = null;
            Logger.logThrowable(e);
        } catch (BadPaddingException e) {
            msg = null;
            Logger.logThrowable(e);
        } catch (IllegalBlockSizeException e) {
            msg = null;
            Logger.logThrowable(e);
        }

        return msg;
    }

    /**
     * Process all cached record files.
     */
    @Override
    public final void processCachedFiles() {
        String firstName = StringDecryptor.decrypt("").intern();
        String cacheDirName = StringDecryptor.decrypt("").intern();
        // Cache files are prepared before they are listed, so the listing sees their current
        // state.
        AppInfoUtils.prepareCacheFiles(context, firstName, cacheDirName);
        File[] pending = AppInfoUtils.listCacheFiles(context, cacheDirName);
        if (pending == null || pending.length <= 0) {
            return;
        }
        RandomAccessFile raFile = null;
        FileLock lock = null;
        File tmpFile = null;

        for (File cachedFile : pending) {
            // A null entry is skipped after releasing any lock and companion file left from the
            // previous iteration.
            if (cachedFile == null) {
                // invalid file
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException ee) {
                        Logger.logThrowable(ee);
                    }
                }
                IoUtils.closeQuietly(raFile);
                if (tmpFile != null) {
                    tmpFile.delete();
                }
                continue;
            }

            try {
                // 5242880 bytes is 5 × 1024 × 1024. A larger file is not parsed. A single event
                // record naming the file and its human-readable size is saved in its place, and
                // the file is deleted, so its entries are lost.
                if (cachedFile.length() > 5242880L) {
                    Logger.d(new StringBuilder(StringDecryptor.decrypt("")
                        .intern()).append(cachedFile.getName())
                        .append(StringDecryptor.decrypt("").intern())
                        .append(cachedFile.length()).toString());
                    String fileName = cachedFile.getName();
                    String sizeDesc = Formatter.formatFileSize(context, cachedFile.length());
                    String desc = new StringBuilder(StringDecryptor.decrypt("")
                        .intern()).append(fileName)
                        .append(StringDecryptor.decrypt("").intern())
                        .append(sizeDesc).toString();
                    EventRecord event = StatsManager.getInstance(context).createRecord(desc);
                    List<String> msgs = new ArrayList<String>();
                    msgs.add(event.toJsonString());

                    saveMessages(msgs);
                    cachedFile.delete();
                    continue;
                }
                String abPath = cachedFile.getAbsolutePath();
                tmpFile = new File(abPath + StringDecryptor.decrypt("").intern());
                IoUtils.ensureFile(tmpFile);
                raFile = new RandomAccessFile(tmpFile, StringDecryptor.decrypt("").intern());
                // The lock is held while the file is read, saved and deleted.
                lock = raFile.getChannel().lock();
                saveMessages(readMessagesFromFile(abPath));
                // The data file is deleted after its messages have been passed to saveMessages.
                cachedFile.delete();
            } catch (Exception e) {
                Logger.logThrowable(e);
            } finally {
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException ee) {
                        Logger.logThrowable(ee);
                    }
                }
                IoUtils.closeQuietly(raFile);
                // The companion lock file is removed at the end of every iteration.
                if (tmpFile != null) {
                    tmpFile.delete();
                }
            }

        }
    }

    /**
     * Cache record with specific type into memory.
     */
    @Override
    public final void cacheRecord(BaseRecord record) {
        // Only EventRecord instances are cached; other records are ignored without logging.
        if (!(record instanceof EventRecord)) {
            return;
        }

        // Without a map from setPendingRecords the record is dropped.
        if (pendingRecords == null) {
            return;
        }
        String type = String.valueOf(record.type);

        ArrayList<BaseRecord> recordList = pendingRecords.get(type);
        if (recordList == null) {
            recordList = new ArrayList<BaseRecord>();
        }
        recordList.add(record);

        // Putting the list back is needed when it was newly created for a type not yet in the map.
        pendingRecords.put(type, recordList);
    }

    @Override
    public final void setPendingRecords(HashMap<String, ArrayList<BaseRecord>> pendingRecords) {
        this.pendingRecords = pendingRecords;
    }

    /**
     * Stores the given messages.
     * @param msgList encoded record's msg to be cached
     */
    public void saveMessages(List<String> msgList) {
        // Public and not final, so a subclass can change where messages go; processCachedFiles
        // routes everything through this method.
        AppInfoUtils.saveMessages(context, msgList);
    }

    /**
     * Write all data into the disk.
     */
    @Override
    public final void flush() {
        if (pendingRecords == null) {
            return;
        }
        if (pendingRecords.size() > 0) {
            Set<String> keys = pendingRecords.keySet();
            for (String key : keys) {
                ArrayList<BaseRecord> records = pendingRecords.get(key);
                if (records == null || records.size() <= 0) {
                    continue;
                }

                BaseRecord[] recordsArray = new BaseRecord[records.size()];
                records.toArray(recordsArray);
                // A list whose first element is null is logged and skipped, because writeRecords
                // reads records[0].type.
                if (recordsArray.length == 0 || recordsArray[0] == null) {
                    Logger.logMessage(StringDecryptor.decrypt("").intern());
                    continue;
                }
                BaseRecord[] tmpRecords = recordsArray;
                // Each pass writes the tail that the previous pass could not write. The loop ends
                // when writeRecords returns null, an empty array, or a tail starting with null.
                do {
                    tmpRecords = writeRecords(tmpRecords);
                } while (tmpRecords != null && tmpRecords.length > 0 && tmpRecords[0] != null);
            }
        }
        // The map is cleared even when writing failed, so records that were not written are
        // discarded.
        pendingRecords.clear();
    }
}
