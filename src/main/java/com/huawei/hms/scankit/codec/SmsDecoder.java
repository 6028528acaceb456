/*
 * Recognises SMS text in a scan and returns it as an SMS result. The whole text must match a
 * case-insensitive pattern. After a fixed prefix, the rest is split at the first colon into two
 * parts, and a structured SmsContent is built from them.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Pattern;

public final class SmsDecoder extends BaseDecoder {
    private static final Pattern smsPattern = Pattern.compile(StringDecryptor._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan decode(RawScanData rawScanData) {
        String text = BaseDecoder.getText(rawScanData);
        // Empty or non-matching text yields null rather than a result.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // matches() requires the entire text to fit the pattern, not just a prefix.
        boolean matches = smsPattern.matcher(text).matches();
        if (!matches) {
            return null;
        }
        // Drop the 6-character prefix and split the rest at the first ':' (58).
        String rest = text.substring(6);
        int indexOf = rest.indexOf(58);
        String head;
        String tail;
        // Example: rest "123:hi" gives head "123" and tail "hi". Without a colon, head is all of
        // rest and tail is empty.
        if (indexOf >= 0) {
            head = rest.substring(0, indexOf);
            tail = rest.substring(indexOf + 1);
        } else {
            head = rest;
            tail = "";
        }
        // The separator is inserted only when tail has text, so a bare head is shown alone.
        String showResult = !tail.isEmpty() ? head + StringDecryptor._se_v1("").intern() + tail : head;
        // SmsContent receives tail first and head second.
        return new HmsScan(rawScanData.getCodeType(), BaseDecoder.convert(rawScanData.getRawBytes()), showResult, HmsScan.SMS_FORM, rawScanData.getCorners(), BaseDecoder.convert(rawScanData.getDataBytes()), null, new ContactDetailHolder(new HmsScan.SmsContent(tail, head)));
    }
}
