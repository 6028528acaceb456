package com.huawei.hms.scankit.codec;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.RawScanData;
import com.huawei.hms.scankit.aiscan.common.ScanResult;

/**
 * The base of the parsers that read a {@link ScanResult}: {@code parseResult} is the parse.
 */
public abstract class ScanResultParser extends BaseDecoder {
    public abstract HmsScan parseResult(ScanResult data);

    @Override
    public HmsScan parse(RawScanData data) {
        return parseResult(data);
    }

    /**
     * The value after {@code prefix} up to the first {@code end} character not escaped by a backslash, unescaped and
     * trimmed if asked; null when the prefix is not in the text.
     */
    public static String findField(String prefix, String text, char end, boolean trim) {
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int i = start;
        while (i < text.length()) {
            if (text.charAt(i) == end) {
                int backslashes = 0;
                for (int k = i - 1; k >= start && text.charAt(k) == '\\'; k--) {
                    backslashes++;
                }
                if (backslashes % 2 == 0) {
                    break;
                }
            }
            i++;
        }
        String value = unescape(text.substring(start, i));
        return trim ? value.trim() : value;
    }
}
