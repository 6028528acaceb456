/*
 * Turns files inside the app's cache directory into URIs with a fixed scheme and a given
 * authority, and turns such URIs back into files, refusing paths outside that directory.
 * setContext must supply a context before any path work, because getCacheDir asserts it and uses
 * it to resolve the directory once. buildUri canonicalizes the file and encodes its path relative
 * to the directory behind a fixed first segment. fileFromUri passes the raw path to
 * decodeFilePath, which checks that segment, resolves the rest against the directory and
 * canonicalizes it again before the containment check.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CachePathResolver {
	public Context context;
	public String cachePath;

	/**
	 * Returns null both for null input and when canonicalization throws IOException, so callers
	 * treat null as failure.
	 */
	public static File canonicalFile(File file) {
		if (file == null) {
			return null;
		} else {
			try {
				File canonical = file.getCanonicalFile();
				return canonical;
			} catch (IOException e) {
				return null;
			}
		}
	}

	public static String canonicalPath(File file) {
		if (file == null) {
			return null;
		} else {
			try {
				String path = file.getCanonicalPath();
				return path;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Returns null when the file cannot be canonicalized or lies outside the cache directory.
	 */
	public Uri buildUri(File file, String authority) {
		String path = canonicalPath(file);
		if (path == null) {
			return null;
		} else {
			String encodedPath = this.encodeCachePath(path);
			if (encodedPath == null) {
				return null;
			} else {
				Uri.Builder builder = new Uri.Builder();
				// scheme and authority return the same builder, so building from builder keeps
				// them; the path is already encoded and is set with encodedPath so it is not
				// encoded twice.
				Uri.Builder configured = builder.scheme(StringDecryptor._se_v1("").intern()).authority(authority);
				configured.encodedPath(encodedPath);
				Uri uri = builder.build();
				return uri;
			}
		}
	}

	/**
	 * The raw encoded path is kept so decodeFilePath can split off the first segment before
	 * decoding; null when the URI has no path or fails those checks.
	 */
	public File fileFromUri(Uri uri) {
		String encodedPath = uri.getEncodedPath();
		if (encodedPath == null) {
			return null;
		} else {
			String path = this.decodeFilePath(encodedPath);
			return path == null ? null : canonicalFile(new File(path));
		}
	}

	/**
	 * Resolves name against the cache directory; null when the directory is unavailable or cannot
	 * be canonicalized.
	 */
	public File fileInCache(String name) {
		String cacheDir = this.getCacheDir();
		return cacheDir == null ? null : canonicalFile(new File(cacheDir, name));
	}

	/**
	 * Memoized after the first successful resolution; if canonicalPath returns null the field
	 * stays null and the next call tries again; the lock makes concurrent first calls resolve
	 * once.
	 */
	public final String getCacheDir() {
		Checker.assertNonNull(this.context, StringDecryptor._se_v1("").intern());
		synchronized (this) {
			if (this.cachePath == null) {
				File dir;
				// The external cache directory is null when external storage is unavailable, so
				// the internal files directory is used.
				if (this.context.getExternalCacheDir() != null) {
					dir = this.context.getExternalCacheDir();
					this.cachePath = canonicalPath(dir);
				} else {
					dir = this.context.getFilesDir();
					this.cachePath = canonicalPath(dir);
				}
			}

			return this.cachePath;
		}
	}

	/**
	 * Only the first context is kept; later calls are ignored, so the cache directory stays tied
	 * to it.
	 */
	public void setContext(Context context) {
		if (this.context == null) {
			Checker.checkNonNull(context, StringDecryptor._se_v1("").intern());
			this.context = context;
		}

	}

	// Turns a path inside the cache directory into a URI path; null if it lies outside
	public final String encodeCachePath(String path) {
		int offset;
		label20: {
			String cacheDir = this.getCacheDir();
			if (cacheDir == null) {
				return null;
			}

			// Appending the separator to both sides stops a sibling matching by prefix:
			// /data/cache2/a/ does not start with /data/cache/.
			if (!(path + File.separator).startsWith(cacheDir + File.separator)) {
				return null;
			}

			String separator = StringDecryptor._se_v1("").intern();
			// The offset skips the directory and one following character unless the directory
			// already ends with that string; for a directory /c of length 2 not ending in it,
			// offset is 3, so /c/x/y.apk gives x/y.apk.
			if (cacheDir.endsWith(separator)) {
				offset = cacheDir.length();
				break label20;
			}

			offset = cacheDir.length() + 1;
		}

		StringBuilder builder = (new StringBuilder()).append(Uri.encode(StringDecryptor._se_v1("").intern())).append("");
		String relative = path.substring(offset);
		StringBuilder result = builder.append(relative);
		return result.toString();
	}

	// Maps a URI path back to a file path, rejecting anything outside the cache directory
	public final String decodeFilePath(String encodedPath) {
		String cacheDir = this.getCacheDir();
		if (cacheDir == null) {
			return null;
		} else {
			// 47 is '/'; searching from index 1 skips the leading slash, so the first segment lies
			// between index 1 and this slash.
			int slash = encodedPath.indexOf(47, 1);
			if (slash < 0) {
				return null;
			} else {
				String root = Uri.decode(encodedPath.substring(1, slash));
				String expectedRoot = StringDecryptor._se_v1("").intern();
				if (!expectedRoot.equals(root)) {
					return null;
				} else {
					String rest = encodedPath.substring(slash + 1);
					String decoded = Uri.decode(rest);
					// Canonicalizing resolves '..' and links before the check below, so a rest
					// such as ../../x lands outside the directory and yields null.
					File file = new File(cacheDir, decoded);
					String resolved = canonicalPath(file);
					if (resolved == null) {
						return null;
					} else {
						return !(resolved + File.separator).startsWith(cacheDir + File.separator) ? null : resolved;
					}
				}
			}
		}
	}
}
