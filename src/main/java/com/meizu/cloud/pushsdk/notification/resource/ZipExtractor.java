/*
 * Unpacks a zip archive into a target directory, counts the bytes written, and reports success
 * when that count is above zero. The constructor only resolves and logs the two paths. extract
 * calls extractZip, which writes each file entry under the target through copyStream. If the first
 * file entry's leading path segment names a folder other than the target, extractZip then copies
 * that folder's content into the target and deletes the folder. The archive file is deleted at the
 * end of extractZip even after a caught failure, so each instance is meant for a single extract
 * call.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
	private final File zipFile;
	private final File targetDir;
	private final String targetPath;

	public ZipExtractor(String zipPath, String targetDirPath) {
		this.zipFile = new File(zipPath);
		this.targetDir = new File(targetDirPath);
		// The absolute form of the target is kept so it can be compared as a string with the
		// archive's root folder path in extractZip.
		this.targetPath = this.targetDir.getAbsolutePath();
		String zipMessage = StringDecryptor._se_v1("").intern() + this.zipFile.toString();
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, zipMessage);
		DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + this.targetDir.toString());
	}

	/**
	 * Reads through 8 KB buffers until end of stream and returns the byte count. A read or write
	 * error is logged and the count reached so far is returned. Both streams, including the
	 * caller's, are closed in the finally block.
	 */
	private int copyStream(InputStream input, OutputStream output) {
		int total = 0;
		String inputCloseMessage = StringDecryptor._se_v1("").intern();
		String outputCloseMessage = StringDecryptor._se_v1("").intern();
		String tag = StringDecryptor._se_v1("").intern();
		byte[] buffer = new byte[8192];
		BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 8192);

		int read;
		try {
			while ((read = bufferedInput.read(buffer, 0, 8192)) != -1) {
				bufferedOutput.write(buffer, 0, read);
				total += read;
			}

			bufferedOutput.flush();
		} catch (IOException e) {
			DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.toString());
		} finally {
			try {
				bufferedOutput.close();
			} catch (IOException e) {
				DebugLogger.e(tag, outputCloseMessage + e.toString());
			}

			try {
				bufferedInput.close();
			} catch (IOException e) {
				DebugLogger.e(tag, inputCloseMessage + e.toString());
			}

		}

		return total;
	}

	/**
	 * Deletes the archive if it still exists and logs one of two messages, chosen by the result of
	 * delete.
	 */
	private void deleteZipFile() {
		if (this.zipFile != null && this.zipFile.exists()) {
			boolean deleted = this.zipFile.delete();
			String suffix = StringDecryptor._se_v1("").intern();
			String tag = StringDecryptor._se_v1("").intern();
			DebugLogger.i(tag, (deleted ? StringDecryptor._se_v1("") : StringDecryptor._se_v1("")).intern() + this.zipFile.toString() + suffix);
		}

	}

	private long extractZip() {
		// currentThreadTimeMillis counts time the calling thread has run, not wall-clock time, so
		// the logged duration excludes time spent blocked.
		long startTime = SystemClock.currentThreadTimeMillis();
		String separator = StringDecryptor._se_v1("").intern();
		String closeErrorMessage = StringDecryptor._se_v1("").intern();
		String tag = StringDecryptor._se_v1("").intern();
		long totalBytes = 0L;
		boolean copied = false;
		// Set only from the first file entry and never changed afterwards, so later entries do not
		// affect which folder is copied and removed.
		String rootName = null;
		ZipFile zip = null;

		try {
			try {
				zip = new ZipFile(this.zipFile);

				for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory()) {
						String name = entry.getName();
						// Entries whose name contains the rejected sequence abort the extraction
						if (name != null && name.contains(StringDecryptor._se_v1("").intern())) {
							throw new Exception(StringDecryptor._se_v1("").intern());
						}

						if (rootName == null && name != null) {
							// The root is the text before the first match of separator, which
							// split treats as a regular expression.
							rootName = name.split(separator)[0];
							DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + this.targetDir + separator + rootName);
						}

						if (name != null) {
							// Each entry is placed relative to targetDir, and missing parent
							// directories are created before the file is opened.
							File outFile = new File(this.targetDir, name);
							if (!outFile.getParentFile().exists()) {
								DebugLogger.i(tag, outFile.getParentFile().mkdirs() ? StringDecryptor._se_v1("").intern() + outFile.getParentFile().getAbsolutePath() : StringDecryptor._se_v1("").intern() + outFile.getParentFile().getAbsolutePath());
							}

							FileOutputStream output = new FileOutputStream(outFile);
							// This running total alone decides extract's result, so an archive
							// holding only empty files yields zero and counts as a failure.
							totalBytes += (long) this.copyStream(zip.getInputStream(entry), output);
							output.close();
						}
					}
				}

				// The archive's root folder differs from the target: copy its content into the target
				String rootPath = this.targetDir + separator + rootName;
				if (!this.targetPath.equals(rootPath)) {
					FileUtils.copyDirectory(rootPath, this.targetPath);
					copied = true;
				}
			} catch (ZipException e) {
				DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.toString());
			} catch (IOException e) {
				DebugLogger.e(tag, closeErrorMessage + e.toString());
			} catch (Exception e) {
				DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.toString());
			}
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					DebugLogger.e(tag, closeErrorMessage + e.toString());
				}
			}

		}

		long endTime = SystemClock.currentThreadTimeMillis();
		DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + this.zipFile + StringDecryptor._se_v1("").intern() + (endTime - startTime));
		// copied becomes true only after copyDirectory returns, so the root folder is removed only
		// once its content has been copied.
		if (copied) {
			FileUtils.deleteDirectory(this.targetDir + separator + rootName);
		}

		this.deleteZipFile();
		return totalBytes;
	}

	public boolean extract() {
		long extractedBytes = this.extractZip();
		// Success means at least one byte was written to the target.
		return extractedBytes > 0L;
	}
}
