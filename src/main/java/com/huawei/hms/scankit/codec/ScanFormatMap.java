/*
 * Maps HmsScan form constants to one name string each, filled once in the constructor. Twelve form
 * constants get their values from StringDecryptor. Key -1 maps to
 * AppInfoReport.defaultSecondaryName, which gives callers a fallback entry to look up.
 */
package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;

final class ScanFormatMap extends SparseArray<String> {
    ScanFormatMap() {
        put(HmsScan.ARTICLE_NUMBER_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.EMAIL_CONTENT_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.TEL_PHONE_NUMBER_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.PURE_TEXT_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.SMS_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.URL_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.WIFI_CONNECT_INFO_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.EVENT_INFO_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.CONTACT_DETAIL_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.DRIVER_INFO_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.LOCATION_COORDINATE_FORM, StringDecryptor._se_v1("").intern());
        put(HmsScan.ISBN_NUMBER_FORM, StringDecryptor._se_v1("").intern());

        // Key -1 is set last, apart from the form entries, and holds the default name.
        put(-1, AppInfoReport.defaultSecondaryName);
    }
}
