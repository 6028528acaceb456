/*
 * Maps each HmsScanBase scan type constant to a name string in a SparseArray, keyed by int without
 * boxing and filled once in the constructor.
 */
package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScanBase;

final class ScanTypeMap extends SparseArray<String> {
    /**
     * If two scan type constants share a value, the later put replaces the earlier entry.
     */
    ScanTypeMap() {
        put(HmsScanBase.AZTEC_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.CODABAR_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE,StringDecryptor.decrypt("").intern());
        // Takes the value AppInfoReport.defaultPrimaryName holds at construction; reassigning that
        // field later leaves this entry unchanged.
        put(HmsScanBase.FORMAT_UNKNOWN,AppInfoReport.defaultPrimaryName);
    }
}
