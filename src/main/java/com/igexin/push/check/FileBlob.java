/*
 * Wraps either a File or in-memory bytes, with an optional name and MIME type, and all
 * constructors are private. readBytes loads the file contents once and caches them in content.
 * getMimeType and the two static detectors look at fixed byte positions of that content, and only
 * inputs of at least 10 bytes are examined. getMimeType caches its answer, so a type passed to the
 * constructor is never sniffed. getFileName falls back to the file's own name only when the file
 * exists.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileBlob
{
  /**
   * Null when the blob was built from bytes; content is then the only data source.
   */
  File file;
  String fileName;
  private byte[] content;
  String mimeType;

  private FileBlob(File file)
  {
    this.file = file;
  }

  private FileBlob(String path)
  {
    this(new File(path));
  }

  private FileBlob(String fileName, byte[] content)
  {
    this.fileName = fileName;
    this.content = content;
  }

  private FileBlob(String fileName, byte[] content, String mimeType)
  {
    this(fileName, content);
    this.mimeType = mimeType;
  }

  private FileBlob(byte[] content)
  {
    this.content = content;
  }

  // Recognises the image format from the leading magic bytes.
  private static String detectMimeType(byte[] data)
  {
    String bmpType = StringDecryptor._se_v1("").intern();
    String pngType = StringDecryptor._se_v1("").intern();
    String gifType = StringDecryptor._se_v1("").intern();
    String jpegType = StringDecryptor._se_v1("").intern();
    String detected = null;
    if ((data != null) && (data.length >= 10))
    {
      if ((data[0] == 71) && (data[1] == 73) && (data[2] == 70)) {
        detected = gifType;
      } else if ((data[1] == 80) && (data[2] == 78) && (data[3] == 71)) {
        detected = pngType;
      } else if ((data[6] == 74) && (data[7] == 70) && (data[8] == 73) && (data[9] == 70)) {
        detected = jpegType;
      } else if ((data[0] == 66) && (data[1] == 77)) {
        detected = bmpType;
      }
    }
    if (jpegType.equals(detected))
      return StringDecryptor._se_v1("").intern();
    if (gifType.equals(detected))
      return StringDecryptor._se_v1("").intern();
    if (pngType.equals(detected))
      return StringDecryptor._se_v1("").intern();
    if (bmpType.equals(detected))
      return StringDecryptor._se_v1("").intern();
    return StringDecryptor._se_v1("").intern();
  }

  /**
   * Caches the name on the first success; a missing file leaves it null and it is checked again on
   * the next call.
   */
  private String getFileName()
  {
    if ((this.fileName == null) && (this.file != null) && (this.file.exists()))
      this.fileName = this.file.getName();
    return this.fileName;
  }

  /**
   * Uses the same byte checks and order as detectMimeType, but returns null for short or
   * unrecognised input instead of a default.
   */
  private static String detectExtension(byte[] data)
  {
    if ((data != null) && (data.length >= 10))
    {
      if ((data[0] == 71) && (data[1] == 73) && (data[2] == 70))
        return StringDecryptor._se_v1("").intern();
      if ((data[1] == 80) && (data[2] == 78) && (data[3] == 71))
        return StringDecryptor._se_v1("").intern();
      if ((data[6] == 74) && (data[7] == 70) && (data[8] == 73) && (data[9] == 70))
        return StringDecryptor._se_v1("").intern();
      if ((data[0] == 66) && (data[1] == 77))
        return StringDecryptor._se_v1("").intern();
    }
    return null;
  }

  /**
   * Repeats the detectMimeType logic inline on the full content. An IOException from readBytes
   * propagates, and mimeType stays null for a later retry.
   */
  private String getMimeType()
    throws IOException
  {
    if (this.mimeType == null)
    {
      byte[] data = readBytes();
      String bmpType = StringDecryptor._se_v1("").intern();
      String pngType = StringDecryptor._se_v1("").intern();
      String gifType = StringDecryptor._se_v1("").intern();
      String jpegType = StringDecryptor._se_v1("").intern();
      String detected = null;
      if ((data != null) && (data.length >= 10))
      {
        if ((data[0] == 71) && (data[1] == 73) && (data[2] == 70)) {
          detected = gifType;
        } else if ((data[1] == 80) && (data[2] == 78) && (data[3] == 71)) {
          detected = pngType;
        } else if ((data[6] == 74) && (data[7] == 70) && (data[8] == 73) && (data[9] == 70)) {
          detected = jpegType;
        } else if ((data[0] == 66) && (data[1] == 77)) {
          detected = bmpType;
        }
      }
      if (jpegType.equals(detected))
        this.mimeType = StringDecryptor._se_v1("").intern();
      else if (gifType.equals(detected))
        this.mimeType = StringDecryptor._se_v1("").intern();
      else if (pngType.equals(detected))
        this.mimeType = StringDecryptor._se_v1("").intern();
      else if (bmpType.equals(detected))
        this.mimeType = StringDecryptor._se_v1("").intern();
      else
        this.mimeType = StringDecryptor._se_v1("").intern();
    }
    return this.mimeType;
  }

  // Reads the file into memory once and caches the result.
  public final byte[] readBytes()
    throws IOException
  {
    // Skips reading when content was supplied or the file is absent; a missing file makes this
    // return null.
    if ((this.content == null) && (this.file != null) && (this.file.exists()))
    {
      InputStream inputStream = null;
      ByteArrayOutputStream outputStream = null;
      try
      {
        inputStream = new FileInputStream(this.file);
        outputStream = new ByteArrayOutputStream();
        while (true)
        {
          int value = inputStream.read();
          if (value == -1)
            break;
          outputStream.write(value);
        }
        // content is assigned only after the whole file has been read, so a failure part way
        // through leaves it null and the next call reads again.
        this.content = outputStream.toByteArray();
      }
      finally
      {
        // Both streams are closed in finally, even when a read throws.
        if (outputStream != null)
          outputStream.close();
        if (inputStream != null)
          inputStream.close();
      }
    }
    return this.content;
  }
}
