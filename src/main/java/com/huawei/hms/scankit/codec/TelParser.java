/*
 * Turns scanned text that fully matches the telephone pattern into a phone-number result. Capture
 * group 1 serves as both the displayed value and the number, tagged as other use type. Any other
 * text yields null.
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
 * Tel.
 */
public final class TelParser extends BaseDecoder {
    private static final Pattern telPattern = Pattern.compile(
            StringFog.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanData rawScanData) {
        String originalValue = getOriginalValue(rawScanData);
        // Empty or null text cannot hold a number, so null is returned before any matching.
        if (TextUtils.isEmpty(originalValue)) {
            return null;
        }
        Matcher matcher = telPattern.matcher(originalValue);
        // matches() requires the whole value to fit the pattern, not just part of it.
        if (!matcher.matches()) {
            return null;
        }
        String phoneNumber = matcher.group(1);
        HmsScan.TelPhoneNumber telPhoneNumber =
                new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumber);
        return new HmsScan(rawScanData.getText(), toScanType(rawScanData.getFormat()), phoneNumber,
                HmsScan.TEL_PHONE_NUMBER_FORM, rawScanData.getRawBytes(),
                toCornerPoints(rawScanData.getResultPoints()), null, new ContactDetailHolder(telPhoneNumber));
    }
}
