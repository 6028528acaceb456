/*
 * Returns a URL scan result when the whole decoded text matches a case-insensitive pattern. The
 * text is used as both the display value and the link. Null, empty or non-matching text returns
 * null.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Pattern;

public final class UrlParser extends BaseDecoder {
    private static final Pattern urlPattern = Pattern.compile(StringDecryptor.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanData rsData) {
        String decodedResult = extractText(rsData);
        // TextUtils.isEmpty covers both null and "", so neither value ever reaches the matcher.
        if (TextUtils.isEmpty(decodedResult)) {
            return null;
        }
        if (urlPattern.matcher(decodedResult).matches()) {
            // The link's title is left empty, and the full decoded text becomes its URL.
            return new HmsScan(rsData.getScanType(), convertRawValue(rsData.getRawValue()), decodedResult, HmsScan.URL_FORM, rsData.getResultData(), toCornerPoints(rsData.getResultPoints()), null, new ContactDetailHolder(new HmsScan.LinkUrl("", decodedResult)));
        }
        return null;
    }
}
