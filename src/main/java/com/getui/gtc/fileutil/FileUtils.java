/*
 * Computes a hex digest of a file and deletes files, either recursively or by name prefix.
 * fileDigest streams the file in 10 KB reads and returns its initial value when the algorithm is
 * missing or reading fails. Both delete methods ignore or only log failures, so callers get
 * nothing that says whether anything was deleted.
 */
package com.getui.gtc.fileutil;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.log.GtcLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

	public static String fileDigest(String path) {
		String ret = StringDecryptor._se_v1("").intern();	
		File file = new File(path);
		
		try {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
			} catch (NoSuchAlgorithmException e) {
				GtcLogger.logErrorToFile(e);
				return ret;
			}
	    
			if (null == messageDigest) return ret;
	    
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[10 * 1024];
			int length = 0;
	    
			while ((length = fis.read(buffer)) > 0) {
				// A short read is copied to a right-sized array so that bytes left from the
				// previous read are not hashed. A full 10240-byte read is hashed as it is.
				if (length < buffer.length) {
					byte[] data = new byte[length];
					System.arraycopy(buffer, 0, data, 0, length);
					messageDigest.update(data);
				} else {
					messageDigest.update(buffer);
				}
			}
	    
			byte[] digest = messageDigest.digest();
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Each digest byte is formatted on its own with the pattern and appended in order,
				// so the string follows the digest's byte order.
				result.append(String.format(StringDecryptor._se_v1("").intern(), digest[i]));
			}
	    
			ret = result.toString();
			fis.close();
		} catch (Exception e) {
			GtcLogger.logErrorToFile(e);
		}
		return ret;
	}

	/**
	 * 递归删除–安全方法
	 */
	public static void deleteRecursive(File file) {
		try {
			if (file.isFile()) {
				file.delete();
				return;
			}
	
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						deleteRecursive(childFiles[i]);
					}
					// Children are deleted first because File.delete fails on a directory that
					// still has entries.
					file.delete();
				} else {
					file.delete();
				}
			}
		} catch (Throwable e) {
			// 出错只记录日志
			GtcLogger.error(e);
		}
	}

	/**
	 * 递归删除一个目录下所有相同前缀的文件
	 */
	public static void deleteFilesWithPrefix(String parentPath, final String prefix) {
		File parent = new File(parentPath);
		if(!parent.isDirectory()) return;
		// The filter keeps every subdirectory whatever its name, so the recursion reaches prefixed
		// files at any depth. Directories are only descended into and never deleted; only files
		// whose names start with prefix are removed.
		File[] files = parent.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if(pathname.isDirectory()) return true;
				if(pathname.getName().startsWith(prefix)) return true;
				return false;
			}
		});
		if(files != null && files.length > 0){
			for (File file : files) {
				if(file.isDirectory()){
					deleteFilesWithPrefix(file.getAbsolutePath(), prefix);
				} else {
					file.delete();
				}
			}
		}
	}

}
