/*
 * Collects bytes into a growable array and decodes them as a string, while the static toHex
 * renders any byte array as upper-case hex; nothing in the class resets count, so appended bytes
 * stay until the object is dropped.
 */
package com.huawei.updatesdk.stringpool;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;

public class ByteAccumulator {

    /**
     * 初始大小.
     */
    private int initialSize = 1024;

    /**
     * 当前计数.
     */
    private int count = 0;

    /**
     * 缓冲区.
     */
    private byte[] buffer = new byte[initialSize];

    /**
     * 当BYTE数组转十六进制的算法.
     *
     * @param b byte
     */
    public static String toHex(byte[] b) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] ret = new char[b.length * 2];
        int i = 0;
        // Each byte widens to a signed int, but shifting and then masking with 0x0f keeps only its
        // own nibbles, so byte 0xA5 gives "A5".
        for (int j : b) {
            ret[i++] = digits[j >>> 4 & 0x0f];
            ret[i++] = digits[j & 0x0f];
        }
        return String.valueOf(ret);
    }

    public String asString() {
        if (count <= 0) {
            return null;
        }
        String result = null;
        try {
            result = (new String(buffer, 0, count, StringDecryptor._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return result;
    }

    public void append(byte[] newBuffer, int size) {
        if (size <= 0) {
            return;
        }
        if (buffer.length - count >= size) {
            System.arraycopy(newBuffer, 0, buffer, count, size);
        } else {
            // Grows to twice the sum of the request and the old capacity: with 1024 slots, count
            // 1000 and size 100, only 24 slots are free, so the new array holds 2248.
            byte[] tmp = new byte[(size + buffer.length) << 1];
            System.arraycopy(buffer, 0, tmp, 0, count);
            System.arraycopy(newBuffer, 0, tmp, count, size);
            buffer = tmp;
        }
        count += size;
    }
}
