/*
 * Keeps two key arrays taken from SecurityUtils, plus a ready flag and an error text, all set once
 * in the static initializer and again by initialize(). Most public methods forward to
 * SecurityUtils with keyBytes or secretBytes as the first argument, so they depend on that load
 * having run. The hashing helpers get a MessageDigest by a decrypted algorithm name and return
 * null if that fails. encryptChunked splits large input before passing it to SecurityUtils.i.
 * buildKeyHeader and digestEncoded put their results into Base64 text.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.push.codec.packet.PacketEnvelope;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoHelper
{
  private static byte[] keyBytes;
  /**
   * True only when SecurityUtils.loadSuccess is set and every probe in the initializer returns
   * non-null; any Throwable forces it to false.
   */
  private static boolean ready;
  private static byte[] secretBytes;
  /**
   * Read by DeviceReporter.buildDeviceInfo. Only the static initializer sets it: first the
   * exception message, then SecurityUtils.errorMsg if that is empty, then a fixed text if still
   * empty and not ready. initialize() never updates it.
   */
  public static String errorMessage = "";
  /**
   * Not synchronized; nextId returns the old value before incrementing, so the first call yields
   * 0.
   */
  private static int counter = 0;
  private static final int CHUNK_SIZE = 200;
  private static final String logTag = "";

  // Loads the key material from the security library and checks that all of it is available.
  static
  {
    try
    {
      // When the library did not load, the key arrays stay null and ready keeps its default false.
      if (SecurityUtils.loadSuccess)
      {
        keyBytes = SecurityUtils.e();
        secretBytes = SecurityUtils.a();
        // The && chain stops at the first null, so later probes, including the logging in
        // readSecurityInfo, run only when every earlier one succeeded.
        ready = (keyBytes != null) && (secretBytes != null) && (SecurityUtils.h(keyBytes) != null)
            && (SecurityUtils.d(secretBytes) != null) && (SecurityUtils.j() != null) && (readSecurityInfo() != null);
      }
    }
    catch (Throwable throwable)
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + throwable.toString());
      ready = false;
      errorMessage = throwable.getMessage();
    }
    if (TextUtils.isEmpty(errorMessage)) {
      errorMessage = SecurityUtils.errorMsg;
    }
    if (!ready)
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
      if (TextUtils.isEmpty(errorMessage)) {
        errorMessage = StringDecryptor._se_v1("").intern();
      }
    }
    else
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
    }
  }

  /**
   * Hashes the text's bytes in the platform default charset followed by extra, and returns the
   * digest as Base64 with no line breaks. extra must be non-null because its length is read. The
   * value copy returns is used as the start position for extra.
   */
  public static String digestEncoded(String text, byte[] extra)
  {
    byte[] textBytes = text.getBytes();
    byte[] combined = new byte[textBytes.length + extra.length];
    int offset = ByteUtils.copy(textBytes, 0, combined, 0, textBytes.length);
    if (extra.length > 0) {
      ByteUtils.copy(extra, 0, combined, offset, extra.length);
    }
    return Base64.encodeToString(hashBytes(combined), Base64.NO_WRAP);
  }

  public static byte[] hash(byte[] data)
  {
    return digest(data);
  }

  /**
   * Repeats the static probe and returns the new ready value. It logs failures but leaves
   * errorMessage unchanged.
   */
  public static boolean initialize()
  {
    try
    {
      if (SecurityUtils.loadSuccess)
      {
        keyBytes = SecurityUtils.e();
        secretBytes = SecurityUtils.a();
        ready = (keyBytes != null) && (secretBytes != null) && (SecurityUtils.h(keyBytes) != null)
            && (SecurityUtils.d(secretBytes) != null) && (SecurityUtils.j() != null) && (readSecurityInfo() != null);
      }
    }
    catch (Throwable throwable)
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + throwable.toString());
      ready = false;
    }
    if (!ready)
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
    }
    else
    {
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
    }
    return ready;
  }

  public static int nextId()
  {
    return counter++;
  }

  /**
   * Gives the same result as digest, using the one-shot digest(data) form. Any exception, such as
   * an unknown algorithm, is swallowed and returns null.
   */
  private static byte[] hashBytes(byte[] data)
  {
    try
    {
      return MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(data);
    }
    catch (Exception exception)
    {
    }
    return null;
  }

  public static boolean isReady()
  {
    return ready;
  }

  // Lays out header fields and payload of the packet and returns the digest of that layout.
  public static byte[] buildPacket(PacketEnvelope packet, int first, int second)
  {
    byte[] buffer = new byte[packet.length + 11];
    ByteUtils.writeInt(first, buffer, 0);
    ByteUtils.writeInt(second, buffer, 4);
    ByteUtils.writeShort((short)packet.length, buffer, 8);
    buffer[10] = ((byte)packet.commandType);
    ByteUtils.copy(packet.body, 0, buffer, 11, packet.length);
    return hashBytes(buffer);
  }

  public static byte[] encrypt(byte[] data)
  {
    return Rc4Cipher.crypt(data, PushConfig.cipherKey);
  }

  public static byte[] seal(byte[] first, byte[] second)
  {
    return SecurityUtils.b(secretBytes, first, second);
  }

  public static byte[] getKeyBytes()
  {
    return SecurityUtils.h(keyBytes);
  }

  public static byte[] crypt(byte[] first, byte[] second)
  {
    return SecurityUtils.c(secretBytes, first, second);
  }

  public static byte[] getSecret()
  {
    return SecurityUtils.j();
  }

  public static byte[] digest(byte[] data)
  {
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
      messageDigest.update(data);
      return messageDigest.digest();
    }
    catch (Exception exception)
    {
    }
    return null;
  }

  public static byte[] wrap(byte[] first, byte[] second)
  {
    return SecurityUtils.f(keyBytes, first, second);
  }

  // Small inputs are encrypted at once; larger ones in 200-byte chunks, each taking 256 bytes of output.
  private static byte[] encryptChunked(byte[] input)
  {
    // Inputs of up to 214 bytes take one call. For 450 bytes, 450 % 200 = 50, which gives 3 chunks
    // of 200, 200 and 50 bytes and a 768-byte output buffer.
    int length = input.length;
    if (length <= 214) {
      return SecurityUtils.i(input);
    }
    int chunkCount;
    if (length % 200 == 0) {
      chunkCount = length / 200;
    } else {
      chunkCount = length / 200 + 1;
    }
    byte[] output = new byte[chunkCount * 256];
    int offset = 0;
    for (int index = 0; index < chunkCount; index++)
    {
      int chunkLength;
      if (index < chunkCount - 1) {
        chunkLength = 200;
      } else {
        chunkLength = length - index * 200;
      }
      byte[] chunk = new byte[chunkLength];
      ByteUtils.copy(input, index * 200, chunk, 0, chunkLength);
      byte[] encrypted = SecurityUtils.i(chunk);
      // The offset advances by each encrypted length, while the buffer size assumes 256 bytes per
      // chunk.
      offset += ByteUtils.copy(encrypted, 0, output, offset, encrypted.length);
    }
    return output;
  }

  public static byte[] combine(byte[] first, byte[] second)
  {
    return SecurityUtils.g(keyBytes, first, second);
  }

  public static byte[] mix(byte[] first, byte[] second)
  {
    return SecurityUtils.m(first, second);
  }

  /**
   * Builds a random string prefix followed by the derived secret bytes. The prefix copy's return
   * value gives the position where the secret starts. The result is Base64 with no wrapping.
   */
  public static String buildKeyHeader()
  {
    byte[] secret = SecurityUtils.d(secretBytes);
    byte[] prefix = RandomStrings.randomString().getBytes();
    byte[] combined = new byte[prefix.length + secret.length];
    ByteUtils.copy(secret, 0, combined, ByteUtils.copy(prefix, 0, combined, 0, prefix.length), secret.length);
    return Base64.encodeToString(combined, Base64.NO_WRAP);
  }

  private static byte[] process(byte[] first, byte[] second)
  {
    return SecurityUtils.l(first, second);
  }

  private static byte[] fetchSecretBytes()
  {
    return SecurityUtils.a();
  }

  private static byte[] fetchKeyBytes()
  {
    return SecurityUtils.e();
  }

  private static byte[] deriveSecret()
  {
    return SecurityUtils.d(secretBytes);
  }

  /**
   * Decodes with the platform default charset and logs the text. Returning null here makes ready
   * false in both probes.
   */
  private static String readSecurityInfo()
  {
    byte[] info = SecurityUtils.k();
    if (info != null)
    {
      String text = new String(info);
      DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + text);
      return text;
    }
    return null;
  }
}
