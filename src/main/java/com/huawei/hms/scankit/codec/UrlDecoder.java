/*
 * Turns scanned text that matches urlPattern into an HmsScan in URL form that carries a LinkUrl,
 * and returns null for any text that fails the match. Text that also matches prefixPattern is
 * rebuilt from its first four characters, a fixed inserted string and the pattern's first group,
 * then normalized before use.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url Decoder
 */
public final class UrlDecoder extends BaseDecoder {
    private static final Pattern urlPattern = Pattern.compile(StringDecryptor.decrypt("")
            .intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern prefixPattern =
            Pattern.compile(StringDecryptor.decrypt("")
                    .intern(), Pattern.CASE_INSENSITIVE);

    /**
     * decode url info.
     * @param rawData raw scan data
     * @return scan data object
     */
    @Override
    public HmsScan parse(RawScanData rawData) {
        String originalValue = BaseDecoder.extractText(rawData);
        if (!urlPattern.matcher(originalValue).matches()) {
            return null;
        }
        Matcher matcher = prefixPattern.matcher(originalValue);
        // When prefixPattern does not match, the text is kept unchanged and only goes through
        // normalize.
        String value = matcher.matches() ? (originalValue.substring(0, 4)
                + StringDecryptor.decrypt("").intern() + matcher.group(1)) : originalValue;
        value = BaseDecoder.normalize(value); // NOSONAR
        // A normalized value of exactly seven characters is rejected with null, the same result as
        // text that fails urlPattern.
        if (value.length() == 7) {
            return null;
        }
        // The LinkUrl gets an empty title. The scan keeps the raw text as its first argument and
        // the rebuilt, normalized value as the third.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", value);
        return new HmsScan(rawData.getText(),
                BaseDecoder.toScanType(rawData.getFormat()), value, HmsScan.URL_FORM, rawData.getRawBytes(),
                BaseDecoder.toCornerPoints(rawData.getResultPoints()), null, new ContactDetailHolder(linkUrl));
    }

}
