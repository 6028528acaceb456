/*
 * Recursively copies a directory tree, deletes single files or whole trees, and lists the files in
 * a directory whose names carry a numeric stamp below a given value. Each joins paths by string
 * concatenation, using File.separator or a string from StringDecryptor. deleteFile and
 * deleteDirectory call each other as deleteDirectory walks the tree. copyDirectory calls itself
 * for each subdirectory. Failures in copyDirectory and listFilesNewerThan are caught and only
 * reported, not rethrown.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public FileUtils() {
    }

    /**
     * 复制整个文件夹内容
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyDirectory(String oldPath, String newPath) {
        // Any exception stops the rest of the copy and is only printed, so the caller cannot tell
        // a partial copy from a complete one.
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File oldFile = new File(oldPath);
            String[] file = oldFile.list();
            File temp=null;
            // This string is placed between the target directory and each entry name when building
            // output and recursive paths.
            String source = StringDecryptor._se_v1("").intern();
            for (String s : file) {
                // The separator is added only when oldPath lacks a trailing one, so "a/" and "a"
                // both give "a/x" for entry "x".
                if (oldPath.endsWith(File.separator)) {
                    temp=new File(oldPath+s);
                }
                else {
                    temp=new File(oldPath+File.separator+s);
                }

                if(temp.isFile()){
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath+source +
                            (temp.getName()));
                    // Data is copied in 5120-byte chunks. Only the len bytes read each time are
                    // written, so the last partial chunk is not padded.
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ( (len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                // Subdirectories recurse with the same joining string on both sides, so the tree
                // shape is reproduced under newPath.
                if(temp.isDirectory()){//如果是子文件夹
                    copyDirectory(oldPath+source+s,newPath+source+s);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件
     *
     * @param path 文件绝对路径
     * @return 删除是否成功
     */
    public static boolean deleteFile(String path) {
        String source = StringDecryptor._se_v1("").intern();
        // Paths that are empty or contain the StringDecryptor string are refused without touching
        // the disk.
        if (TextUtils.isEmpty(path) || path.contains(source)) {
            return false;
        }
        File file = new File(path);
        // Directories and missing paths return false here; deleteDirectory handles directories
        // itself.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整路径
     * @return  删除是否成功
     */
    public static boolean deleteDirectory(String path) {
        String source = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(path) || path.contains(source)) {
            return false;
        }

        // A trailing separator is ensured before the File is built, so both path forms name the
        // same directory.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Children are deleted first because the directory can only be deleted once it is empty.
        boolean flag = true;
        //删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            boolean isFile = files[i].isFile();
            String absolutePath = files[i].getAbsolutePath();
            if (isFile) {
                flag = FileUtils.deleteFile(absolutePath);
                // The first child that fails to delete stops the loop, and its siblings are left
                // in place.
                if (!flag) break;
            } //删除子目录
            else {
                flag = FileUtils.deleteDirectory(absolutePath);
                if (!flag) break;
            }
        }
        // The directory itself is removed only when every child was removed, and false is returned
        // otherwise.
        if (!flag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    /**
     * 指定目录，返回文件名第二段所记时间戳小于给定时间戳的文件列表
     * @param path  文件目录路径
     * @param timestamp 参照时间的时间戳
     * @return 时间戳小于给定时间戳或无法解析的文件列表；路径不是目录时返回空数组
     */
    public static File[] listFilesNewerThan(String path, final String timestamp) {
        File file = new File(path);
        // Returning an empty array rather than null when the path is not a directory lets callers
        // iterate without a null check.
        File[] nulls = new File[] {};
        if(file.isDirectory()) {
            File[] files = file.listFiles( new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // The name is split on the StringDecryptor string, and the second piece is
                    // read as the file's stamp.
                    String[] split = pathname.getName().split(StringDecryptor._se_v1("").intern());
                    // Starting at true means a name with no second piece, or a piece that is not a
                    // number, is still accepted after the exception is logged.
                    boolean ret=true;
                    try{
                        String s = split[1];
                        // Accepted only when the stamp is strictly smaller: with timestamp "2000",
                        // a stamp of 1500 is kept while 2000 and 2500 are not. If timestamp itself
                        // is not a number, every file is accepted.
                        ret= Long.valueOf(timestamp)> Long.valueOf(s);
                    }catch(Exception e){
                        String error = StringDecryptor._se_v1("").intern() + e.getMessage();
                        DebugLogger.e(StringDecryptor._se_v1("").intern(), error);
                    }
                    return ret;
                }} );
            return files;
        }
        return nulls;
    }

}
