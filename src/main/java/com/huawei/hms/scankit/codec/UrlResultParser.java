/*
 * Turns raw scan text that matches a fixed pattern into an HmsScan of URL form carrying a title
 * and a link. The pattern's first group is split into fields, two prefixed fields supply the title
 * and the link, and the link may be rebuilt by a second pattern. Null is returned whenever the
 * text is empty, does not match or has no link.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResultParser extends BaseDecoder {
    private static final Pattern PATTERN = Pattern.compile(StringDecryptor._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK_PATTERN = Pattern.compile(StringDecryptor._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * Returns the cleaned remainder of the first field starting with prefix, or an empty string
     * when no field does; later fields with the same prefix are ignored.
     */
    private static String findValue(String[] strings, String prefix) {
        for (String field : strings) {
            if (field.startsWith(prefix)) {
                return cleanField(field.substring(prefix.length()));
            }
        }
        return "";
    }

    @Override // com.huawei.hms.scankit.codec.BaseDecoder
    public HmsScan parse(RawScanData rawResult) {
        String rawResultStr = getResultText(rawResult);
        if (TextUtils.isEmpty(rawResultStr)) {
            return null;
        }
        Matcher m = PATTERN.matcher(rawResultStr);
        // matches() requires the whole text to fit the pattern, not just a substring of it.
        if (!m.matches()) {
            return null;
        }
        String[] strings = m.group(1).split(StringDecryptor._se_v1("").intern());
        String linkTitle = findValue(strings, StringDecryptor._se_v1("").intern());
        String linkUrl = normalizeText(findValue(strings, StringDecryptor._se_v1("").intern()));
        // A missing link field, or one that normalises to nothing, means the text is not treated
        // as a link at all.
        if (linkUrl.length() == 0) {
            return null;
        }
        // Rebuild the link from its first four characters and the captured part
        Matcher um = LINK_PATTERN.matcher(linkUrl);
        if (um.matches()) {
            // Keeps the link's first four characters, inserts a fixed string and appends the
            // pattern's captured group; a link not matching LINK_PATTERN is used unchanged.
            linkUrl = linkUrl.substring(0, 4) + StringDecryptor._se_v1("").intern() + um.group(1);
        }
        HmsScan.LinkUrl linkUrlClass = new HmsScan.LinkUrl(linkTitle, linkUrl);
        // The rebuilt link is passed both directly and wrapped with the title in the
        // ContactDetailHolder, while the raw text and bytes come from the scan unchanged.
        return new HmsScan(rawResult.getText(), toScanType(rawResult.getBarcodeFormat()), linkUrl, HmsScan.URL_FORM, rawResult.getRawBytes(), toCornerPoints(rawResult.getResultPoints()), null, new ContactDetailHolder(linkUrlClass));
    }
}
