/*
 * Appends each log message to a file as an encrypted binary record, using a symmetric key and IV
 * shared by everything writing that file. Static maps keyed by File hold one handler thread, one
 * secret key and one IV per file, so instances targeting the same file share them. log makes sure
 * the file exists, trying three directories, creates any missing shared state under a class lock,
 * queues a key record, then posts the encrypted write to the file's handler thread. Since both
 * record kinds go through the same handler they reach the file in posting order, and each write
 * holds an exclusive lock on the file.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Random access file io
 */
public class FileLogDestination implements ILogDestination {

    /**
     * One HandlerThread-backed handler per file, so writes to a given file run one after another
     * on one thread.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();

    /**
     * Per-file key; log records carry its digest so a reader can tell which key a record was
     * written with.
     */
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();

    /**
     * Per-file IV of 16 bytes, stored in plain form in each key record.
     */
    private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<>();

    /**
     * Handler for the current logFile, looked up again on every log call.
     */
    private Handler handler;

    /**
     * Current target; log may replace it with a fallback location.
     */
    public File logFile;

    public String fileName;

    public Context context;

    /**
     * Instance copies of the shared IV and key; the posted runnables read these fields when they
     * run, not when they are posted.
     */
    IvParameterSpec ivSpec;

    SecretKey secretKey;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        String datePattern = StringDecryptor.decrypt("").intern();
        String nameSeparator = StringDecryptor.decrypt("").intern();
        // Name is package name, nameSeparator, the current date formatted with datePattern, then a
        // suffix; the date is fixed here, so one instance keeps the same name for its lifetime.
        fileName = context.getPackageName() + nameSeparator + new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date()) + StringDecryptor.decrypt("").intern();

        // First choice: a subdirectory under the sdcard path.
        logFile = new File(GtcProvider.getSdcardPath() + StringDecryptor.decrypt("").intern(), fileName);
    }

    @Override
    public void log(final int level, final String tag, final String message) {
        // Creation and fallbacks run only when the file is missing or not writable; otherwise
        // control goes straight to the shared-state lookup.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                // Failures are ignored here; the exists and canWrite check below decides whether
                // to fall back.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable e) {
                // do nothing
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                // next try the external files dir
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    // do nothing
                }
            }

            // If creating the file in this last directory throws, the message is dropped.
            if (!logFile.exists() || !logFile.canWrite()) {
                // fall back to the internal files dir
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            // The file was just created, so without this the new file would hold log records with
            // no key record ahead of them; it is posted to the same handler, so it lands before
            // this call's log record.
            handler = handlers.get(logFile);
            if (handler != null) {
                // keys already exist for this file: write the key record again
                writeKeyRecord(logFile);
            }
        }

        handler = handlers.get(logFile);
        secretKey = secretKeys.get(logFile);
        ivSpec = ivSpecs.get(logFile);
        // Checked again under the class lock so concurrent callers for one file create only one
        // thread, key and IV.
        if (handler == null || secretKey == null || ivSpec == null) {
            synchronized (FileLogDestination.class) {
                handler = handlers.get(logFile);
                if (handler == null) {
                    // Started before getLooper, which waits until the thread's looper exists;
                    // nothing in this class quits the thread.
                    HandlerThread thread = new HandlerThread(StringDecryptor.decrypt("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(logFile, handler);
                }

                secretKey = secretKeys.get(logFile);
                if (secretKey == null) {
                    try {
                        // If the algorithm is unavailable the key stays null, and the posted
                        // writes later throw inside their runnables, where the error is caught.
                        secretKey = CryptTools.generateKey(StringDecryptor.decrypt("").intern(), 128);
                        secretKeys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                ivSpec = ivSpecs.get(logFile);
                if (ivSpec == null) {
                    // These exact 16 bytes are what writeKeyRecord writes after the marker byte.
                    byte[] iv = new SecureRandom().generateSeed(16);
                    ivSpec = new IvParameterSpec(iv);
                    ivSpecs.put(logFile, ivSpec);
                }
            }
            // Runs whenever any piece was missing on entry, even if another thread created it
            // meanwhile, so one file can hold more than one key record.
            writeKeyRecord(logFile);
        }

        // Local copy so the runnable writes to the file chosen now, even if a later call moves
        // this.logFile to a fallback.
        final File logFile = this.logFile;
        // save in file runnable
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream dataOutputStream = null;
                try {
                    randomAccessFile = new RandomAccessFile(logFile, StringDecryptor.decrypt("").intern());
                    // Blocks until an exclusive lock on the whole file is held, which keeps other
                    // processes from interleaving bytes inside a record.
                    fileLock = randomAccessFile.getChannel().lock();
                    if (fileLock != null && fileLock.isValid()) {
                        // valid file lock
                        dataOutputStream = new DataOutputStream(new FileOutputStream(logFile, true));
                        // 1. hash secret key
                        byte[] digest = CryptTools.digest(StringDecryptor.decrypt("").intern(), secretKey.getEncoded());
                        // 2. encrypt message use secret key
                        byte[] crypt = CryptTools.encrypt(StringDecryptor.decrypt("").intern(), secretKey, ivSpec, message.getBytes());
                        // 3. write line
                        // protocol: 1byte 0x70 + key digest + 4bytes log length + encrypted log
                        int length = crypt.length;
                        // writeInt is big-endian, so a 20-byte ciphertext is written as 0x70, the
                        // digest, bytes 00 00 00 14, then the 20 bytes.
                        dataOutputStream.write(0x70);
                        dataOutputStream.write(digest);
                        dataOutputStream.writeInt(length);
                        dataOutputStream.write(crypt);
                    }
                } catch (Throwable e) {
                    // On failure the plain message is printed to standard output with a prefix,
                    // and the record is not retried.
                    System.out.println(StringDecryptor.decrypt("").intern() + message);
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so every byte
                    // is written while the lock is held.
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }

                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }

                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
        };

        // Returns at once; the write runs later on the file's thread, after any key record this
        // call posted.
        handler.post(runnable);

    }

    /**
     * Appends a key record: marker byte 0x00, the 16 IV bytes with no length prefix, a 4-byte
     * big-endian length, then the secret key encrypted with a public key built by CryptTools. Log
     * records that follow can be decrypted with the key and IV taken from this record.
     */
    private void writeKeyRecord(final File keyFile) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream dataOutputStream = null;
                try {
                    // save the secret key, encrypted with the public key
                    randomAccessFile = new RandomAccessFile(keyFile, StringDecryptor.decrypt("").intern());
                    fileLock = randomAccessFile.getChannel().lock();
                    if (fileLock != null && fileLock.isValid()) {
                        dataOutputStream = new DataOutputStream(new FileOutputStream(keyFile, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                        byte[] enKey =  CryptTools.encrypt(StringDecryptor.decrypt("").intern(), publicKey, secretKey.getEncoded());
                        int keyLength = enKey.length;

                        // one byte
                        dataOutputStream.write(0x00);
                        dataOutputStream.write(ivSpec.getIV());
                        dataOutputStream.writeInt(keyLength);
                        dataOutputStream.write(enKey);
                    }
                } catch (Throwable e) {
                    // On failure no key record is written, but later log records are still
                    // appended.
                    System.out.println(StringDecryptor.decrypt("").intern());
                    e.printStackTrace();
                } finally {
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }

                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }

                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
        };
        // Posted to the same handler as this file's log records, so ordering against them follows
        // posting order.
        handler.post(runnable);
    }
}
