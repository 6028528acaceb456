/*
 * Drains registered log buffers into files in the background, encrypting each batch. One scheduled
 * thread calls run() every five seconds. For each enabled buffer that has reached its size limit
 * or its time interval, flush() removes the queued lines, locks the resolved file and appends them
 * through a block cipher stream. The symmetric key for each file is kept in shared preferences
 * under the MD5 of the file path, wrapped with a stream cipher. A new file starts with that key
 * encrypted by a public key, followed by a random IV.
 */
package com.igexin.base.storage;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CacheFlusher.
 */
final class CacheFlusher
        implements Runnable {
    /**
     * Pending.
     */
    final List<LogBuffer> pending = new ArrayList<>();
    /**
     * Instance.
     */
    private static CacheFlusher instance;

    /**
     * CacheFlusher.
     */
    private CacheFlusher() {
        // getInstance allows only one instance, so one pool thread serves every buffer; the first
        // run comes five seconds after construction.
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5L, 5L, TimeUnit.SECONDS);
    }

    /**
     * getInstance.
     */
    static synchronized CacheFlusher getInstance() {
        // Synchronized lazy creation; the first LogBuffer built triggers it.
        if (instance == null) {
            instance = new CacheFlusher();
        }
        return instance;
    }

    @Override
    public final void run() {
        for (LogBuffer logBuffer : pending) {
            LogBuffer buffer = logBuffer;
            // A buffer is flushed when it is enabled and either holds at least maxBuffered lines
            // or intervalMillis have passed since its last flush; with the defaults of 10 and
            // 30000, three lines queued 31 s after the last flush trigger a write.
            if (buffer.isEnabled() && (buffer.buffer.size() >= buffer.maxBuffered || SystemClock.elapsedRealtime() - buffer.lastFlushTime >= buffer.intervalMillis)) {
                flush(buffer);
                // The time is reset whatever flush returns, so the next timed flush waits a full
                // interval again.
                buffer.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Flush.
     */
    private static boolean flush(final LogBuffer buffer) {

        final String charset = StringDecryptor.decrypt("").intern();
        final String _sk_store_ = StringDecryptor.decrypt("").intern();
        final String _DOMAIN_STORE_ = StringDecryptor.decrypt("").intern();

        File file;
        StringBuilder sb;
        RandomAccessFile raf;
        FileLock lock;
        try {
            // Any date placeholder in the path is resolved at each flush, so the target file can
            // change with the date.
            final String fpath = buffer.resolvePath(buffer.filePath);

            file = new File(fpath);

            if (!file.exists()) {
                final File parent = file.getParentFile();
                // If the parent directories or the file cannot be created, flush returns false
                // before any queued line is removed.
                if (!parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }

            if (!file.isFile()) {
                return false;
            }

            sb = new StringBuilder();
            final int offset = 0;
            final List<String> lines = buffer.buffer;
            // Each line is removed from the front as it is appended with a separator, so lines
            // logged during the loop are drained as well and none is written twice.
            while (lines.size() > offset) {
                sb.append(lines.remove(offset)).append(StringDecryptor.decrypt("").intern());
            }

            // An empty queue counts as success and no file is opened.
            if (sb.length() <= 0) {
                return true;
            }

            raf = new RandomAccessFile(file, StringDecryptor.decrypt("").intern());
        } catch (final Throwable throwable) {
            return false;
        }

        try {
            // This blocking lock covers the whole file, so another process flushing the same file
            // waits; if locking fails, the file is closed and false is returned.
            lock = raf.getChannel().lock();
        } catch (final Throwable throwable) {
            IOUtils.close(raf);
            return false;
        }

        if (lock == null) {
            return true;
        }

        boolean flushed = true;
        try {
            if (lock.isValid()) {
                final String tmp = sb.toString();

                String k = buffer.key;
                String key = "";
                int encLen = -1;
                final String md5key = StringUtil.getMD5(file.getAbsolutePath());
                JSONObject obj = null;
                try {
                    // Stored keys form a JSON object keyed by the MD5 of each file's absolute
                    // path; a missing or unparsable entry leaves key empty, which selects a fresh
                    // key below.
                    obj = new JSONObject(SharedPreferencesManager.get(_DOMAIN_STORE_).getParam(_sk_store_, key).toString());
                    key = obj.getString(md5key);
                } catch (final JSONException ignore) {
                }

                final String kStore = StringDecryptor.decrypt("").intern();
                final String keyAlgo = StringDecryptor.decrypt("").intern();
                byte[] rawKey;
                // Without a stored key, a new 128-bit key is generated and the file is truncated,
                // because existing content cannot be read with the new key; encLen 1 marks the key
                // for saving after the write.
                if (TextUtils.isEmpty(key)) {
                    final KeyGenerator kgen = KeyGenerator.getInstance(keyAlgo);
                    kgen.init(128);
                    rawKey = kgen.generateKey().getEncoded();
                    if (file.length() > 0) {
                        raf.setLength(0);
                    }
                    encLen = 1;
                } else {
                    if (TextUtils.isEmpty(k)) {
                        k = kStore;
                    }
                    // The stored key is hex text, unwrapped with the stream cipher using the
                    // buffer's key, or the default when that is empty.
                    rawKey = Rc4Cipher.crypt(StringUtil.hexStringToBytes(key), k.getBytes());
                    encLen = 0;
                }

                OutputStream fos = null;
                try {
                    try {
                        final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, keyAlgo);
                        final byte[] iv = new byte[16];
                        byte[] logKey;

                        final long length = raf.length();
                        // The symmetric key is turned into hex text before public-key encryption,
                        // so the header holds the encrypted hex string.
                        if (length == 0) {
                            // New file: header is the RSA-encrypted key followed by a random IV
                            final String sk = StringUtil.bytesToHexString(skeySpec.getEncoded());
                            final String _PUBLIC_KEY_ = StringDecryptor.decrypt("").intern();
                            final String encAlgo = StringDecryptor.decrypt("").intern();
                            final byte[] keyBytes = Base64.decode(_PUBLIC_KEY_, Base64.DEFAULT);
                            final RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecryptor.decrypt("").intern()).generatePublic(new X509EncodedKeySpec(keyBytes));
                            final Cipher cipher = Cipher.getInstance(encAlgo);
                            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                            logKey = cipher.doFinal(sk.getBytes(charset));
                            raf.write(logKey);
                            new SecureRandom().nextBytes(iv);
                            raf.write(iv);
                        } else {
                            // Existing files under 144 bytes are rejected; the exception reaches
                            // the outer catch and the flush returns false.
                            if (raf.length() < 144L) {
                                throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
                            }

                            // Drop a trailing partial block, then continue the chain from the last block
                            if (raf.length() % 16 != 0) {
                                final int rest = (int) (raf.length() % 16);
                                if (rest < 16 && rest > 0) {
                                    raf.setLength(raf.length() - rest);
                                }
                            }

                            // The last 16 bytes become the IV, so appended data continues the
                            // chain; for example, a 160-byte file is read from 144. After the
                            // read, the file pointer is at the end, so the stream on the same
                            // descriptor appends there.
                            final long position = raf.length() - 16;
                            raf.seek(position);
                            raf.read(iv);
                        }

                        final String _AES_STORE_ALGO_MODE_ = StringDecryptor.decrypt("").intern();
                        final Cipher ec = Cipher.getInstance(_AES_STORE_ALGO_MODE_);
                        ec.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                        fos = new CipherOutputStream(new FileOutputStream(raf.getFD()), ec);
                    } catch (final Throwable e) {
                        // Fall back to appending plain text
                        e.printStackTrace();
                        // If the key, cipher or header setup fails, the batch is appended
                        // unencrypted through a separate stream on the file.
                        fos = new FileOutputStream(file, true);
                    }

                    // Closing fos in the finally block writes the cipher's final block.
                    fos.write(tmp.getBytes(charset));
                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(fos);
                }

                // Only a newly generated key is saved. It is wrapped with the buffer key or the
                // default, hex-encoded and added to the JSON object, so entries for other files
                // are kept.
                if (encLen == 1) {
                    String _md5keystore_ = md5key;
                    if (obj == null) {
                        obj = new JSONObject();
                    }
                    String _domain_ = _md5keystore_;
                    byte[] v = rawKey;
                    if (TextUtils.isEmpty(k)) {
                        k = kStore;
                    }
                    final String kst = k;
                    final byte[] bytes = Rc4Cipher.crypt(v, kst.getBytes());
                    obj.put(_domain_, StringUtil.bytesToHexString(bytes));
                    SharedPreferencesManager.get(_DOMAIN_STORE_).saveParam(_sk_store_, obj.toString());
                }
            }
        } catch (final Throwable throwable) {
            flushed = false;
        }

        try {
            // The lock is released and the file closed whatever the write did; a failed release
            // returns false.
            if (lock.isValid()) {
                lock.release();
            }
        } catch (Throwable throwable) {
            return false;
        } finally {
            IOUtils.close(raf);
        }
        return flushed;
    }

}
