package com.huawei.hms.scankit.codec;

/**
 * Options a PDF417 matrix decoding carries along; the code reads none of them.
 */
final class ScanOptions {
}
