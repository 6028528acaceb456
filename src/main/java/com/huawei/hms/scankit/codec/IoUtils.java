/*
 * Static I/O helpers for the analytics upload: read a file or stream into a string, write a string
 * to a file, close streams and HTTP connections while only logging failures, and compress a byte
 * array with Deflater. The charset and log texts come from StringDecryptor calls, interned at each
 * use. The file helpers throw nothing; read and write failures are logged, and readFile then
 * returns an empty string.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class IoUtils {
    public static String readFile(File filePath) {
        String CLASSNAME = StringDecryptor._se_v1("").intern();
        FileInputStream f = null;
        try {
            f = new FileInputStream(filePath);
            byte[] buff = new byte[1024];
            byte[] buff2 = new byte[1024];
            int byteread = 0;
            int len;
            // Each chunk goes into buff2 first and is then appended to buff at offset byteread.
            while((len = f.read(buff2)) != -1) {
                if (len > 0) {
                    // When the chunk does not fit, the new buffer is twice the old length plus the
                    // chunk: 1000 bytes held in 1024 and a 100-byte chunk give (1024+100)<<1 =
                    // 2248 bytes.
                    if (buff.length - byteread < len) {
                        // Grow the buffer to twice the needed size
                        byte[] buff3 = new byte[(buff.length + len) << 1];

                        System.arraycopy(buff, 0, buff3, 0, byteread);
                        System.arraycopy(buff2, 0, buff3, byteread, len);
                        buff = buff3;
                        byteread = byteread + len;
                    } else {
                        System.arraycopy(buff2, 0, buff, byteread, len);
                        byteread = byteread + len;
                    }
                }
            }
            // An empty file reads zero bytes and falls through to the empty-string return.
            if (byteread != 0) {
                if (byteread > 0) {
                    // Trims the buffer to the bytes actually read before decoding.
                    final byte[] bytes = new byte[byteread];
                    System.arraycopy(buff, 0, bytes, 0, byteread);
                    return new String(bytes, StringDecryptor._se_v1("")
                            .intern());
                }

                return new String(new byte[0], StringDecryptor._se_v1("")
                        .intern());
            }
        } catch (FileNotFoundException e) {
            Logger2.error(CLASSNAME, StringDecryptor._se_v1("")
                    .intern());
        } catch (IOException e) {
            Logger2.error(CLASSNAME, StringDecryptor._se_v1("")
                    .intern());
        } finally {
            // The cast picks the Closeable overload, which skips the null left by a failed open.
            closeQuietly((Closeable)f);
        }

        return "";
    }

    /**
     * Reads to the end of the stream and decodes everything at once, so multi-byte characters
     * split across 1024-byte reads stay whole. Read errors reach the caller, and inStream stays
     * open for the caller to close.
     */
    public static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
        return outSteam.toString(StringDecryptor._se_v1("")
                .intern());
        } finally {
            closeQuietly((Closeable)outSteam);
        }
    }

    /**
     * Does nothing for null; a failing close is logged, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.error(StringDecryptor._se_v1("")
                        .intern(),
                        StringDecryptor._se_v1("")
                                .intern());
            }
        }

    }

    /**
     * Replaces any existing file with msg encoded in the named charset; a failure to open or write
     * is only logged.
     */
    public static void writeFile(File filePath, String msg) {
        String CLASSNAME = StringDecryptor._se_v1("").intern();
        FileOutputStream f = null;
        try {
            f = new FileOutputStream(filePath);
            f.write(msg.getBytes(StringDecryptor._se_v1("")
                    .intern()));
            f.flush();
        } catch (FileNotFoundException e) {
            Logger2.error(CLASSNAME, StringDecryptor._se_v1("")
                    .intern());
        } catch (IOException e) {
            Logger2.error(CLASSNAME, StringDecryptor._se_v1("")
                    .intern());
        } finally {
            closeQuietly((Closeable)f);
        }

    }

    /**
     * Java picks this overload over the Closeable one for arguments typed as an OutputStream, such
     * as bos in deflate.
     */
    public static void closeQuietly(OutputStream closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.error(StringDecryptor._se_v1("")
                        .intern(),
                        StringDecryptor._se_v1("")
                                .intern());
            }
        }

    }

    public static void closeConnection(HttpURLConnection conn) {
        String CLASSNAME = StringDecryptor._se_v1("").intern();
        try {
            // The input stream is closed before disconnecting, and any exception here, including
            // one from getInputStream itself, is logged so that disconnect still runs.
            conn.getInputStream().close();
        } catch (Exception e) {
            Logger2.error(CLASSNAME, StringDecryptor._se_v1("")
                    .intern());
        }

        conn.disconnect();
        Logger2.debug(CLASSNAME, StringDecryptor._se_v1("")
                .intern());
    }

    public static byte[] deflate(byte[] input) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Deflater compressor = new Deflater();
        compressor.setInput(input);
        // finish() marks the input complete so the loop drains all compressed output; end() later
        // frees the Deflater's native memory.
        compressor.finish();
        byte[] buf = new byte[1024];
        while(!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }

        byte[] returnByte = bos.toByteArray();
        compressor.end();
        closeQuietly(bos);
        return returnByte;
    }
}
