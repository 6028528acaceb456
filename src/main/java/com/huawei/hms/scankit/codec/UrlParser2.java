/*
 * Builds a URL result from scanned text that wholly matches a prefix pattern. The first four
 * characters are dropped, and the rest is rewritten when it matches a second pattern. The outcome
 * goes through toDisplayValue and is wrapped in a link with an empty title.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringFog;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url.
 */
public final class UrlParser2 extends BaseDecoder {
    private static final Pattern prefixPattern = Pattern.compile(
            StringFog.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern urlPattern = Pattern.compile(
            StringFog.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanData rawScanData) {
        String originalValue = getOriginalValue(rawScanData);
        if (TextUtils.isEmpty(originalValue)) {
            return null;
        }
        Matcher prefixMatcher = prefixPattern.matcher(originalValue);
        if (!prefixMatcher.matches()) {
            return null;
        }
        String rawValue = originalValue.substring(4);
        Matcher matcher = urlPattern.matcher(rawValue);
        String tempValue;
        if (matcher.matches()) {
            // Keeps the first four characters of the remainder, adds a fixed string, then appends
            // capture group 1, so any other text the pattern matched is dropped.
            tempValue = rawValue.substring(0, 4) + StringFog.decrypt("").intern() + matcher.group(1);
        } else {
            // Without a match, the remainder is kept unchanged.
            tempValue = rawValue;
        }

        String displayValue = toDisplayValue(tempValue);
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", displayValue);
        ContactDetailHolder resultDetailHolder = new ContactDetailHolder(linkUrl);
        return new HmsScan(rawScanData.getText(), toScanType(rawScanData.getFormat()), displayValue,
                HmsScan.URL_FORM, rawScanData.getRawBytes(), toCornerPoints(rawScanData.getResultPoints()), null,
                resultDetailHolder);
    }
}
