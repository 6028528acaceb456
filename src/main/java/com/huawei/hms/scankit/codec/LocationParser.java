/*
 * Turns scanned text into a location result when the whole text matches a case-insensitive pattern
 * with two captured groups. It reads group 1 as latitude and group 2 as longitude. Text that does
 * not match, or whose groups do not parse as doubles, yields null.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationParser extends BaseDecoder {
    private static final Pattern locationPattern = Pattern.compile(StringDecryptor.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanData rsData) {
        String decodedResult = extractText(rsData);
        Matcher matcher = locationPattern.matcher(decodedResult);
        // matches() requires the entire text to fit the pattern, not just a substring of it.
        if (!matcher.matches()) {
            return null;
        }
        double latitude;
        double longitude;
        // A group the pattern accepts may still not be a valid double, so a parse failure returns
        // null instead of throwing.
        try {
            latitude = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        // The coordinate is wrapped in a ContactDetailHolder, and the decoded text is kept as the
        // display value.
        return new HmsScan(rsData.getScanType(), convertRawValue(rsData.getRawValue()), decodedResult, HmsScan.LOCATION_COORDINATE_FORM, rsData.getResultData(), toCornerPoints(rsData.getResultPoints()), null, new ContactDetailHolder(new HmsScan.LocationCoordinate(latitude, longitude)));
    }
}
