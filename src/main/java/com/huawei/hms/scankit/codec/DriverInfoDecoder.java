/*
 * Turns scanned text that carries driver-licence fields into an HmsScan holding a DriverInfo.
 * decode checks a fixed header and the length, takes two separator characters and a two-character
 * code from fixed positions, and cuts out the record text. parseDriverInfo fills slots by line
 * prefix and leaves the display text in driverText, which decode then puts into the result.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.List;

public class DriverInfoDecoder extends BaseDecoder {
    /**
     * A prefix's position in this list is the slot its value fills, so the order must follow the
     * DriverInfo constructor's arguments.
     */
    private static final List<String> prefixes = new PrefixList();
    private String driverText = "";

    public HmsScan.DriverInfo parseDriverInfo(String[] result, String licenseNumber) {
        String[] driverInfo = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        driverInfo[0] = licenseNumber;
        int pre = 0;
        boolean bool = false;
        for (String line : result) {
            // Any line of three characters or fewer rejects the whole record, even when earlier
            // lines already matched.
            if (line.length() <= 3) {
                return null;
            }
            pre = prefixes.indexOf(line.substring(0, 3));
            if (pre != -1) {
                driverInfo[pre] = line.substring(3).trim();
                bool = true;
            }
        }
        if (bool) {
            String separator = StringDecryptor._se_v1("").intern();
            StringBuilder sb = new StringBuilder();
            // The display text joins slots 0, 3 and 1 in that order with one separator.
            sb.append(driverInfo[0]).append(separator).append(driverInfo[3]).append(separator).append(driverInfo[1]);
            this.driverText = sb.toString();
            return new HmsScan.DriverInfo(driverInfo[0], driverInfo[1], driverInfo[2], driverInfo[3], driverInfo[4], driverInfo[5], driverInfo[6], driverInfo[7], driverInfo[8],
                    driverInfo[9], driverInfo[10], driverInfo[11], driverInfo[12], driverInfo[13], null, null, null, null);
        }
        return null;
    }

    @Override
    public HmsScan decode(RawScanData rawScanData) {
        HmsScan.DriverInfo driverInfo;
        String result = getResultText(rawScanData);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        if (result.startsWith(StringDecryptor._se_v1("").intern()) && result.length() > 34
                && result.substring(4, 8).equals(StringDecryptor._se_v1("").intern())) {
            String rd = String.valueOf(result.charAt(1));
            String fd = String.valueOf(result.charAt(3));
            String fieldCode = result.substring(21, 23);
            // Parsing starts right after the code's next occurrence at or past index 23; e.g. code
            // "AB" found again at 30 gives startIndex 32, while no match gives -1 and a start at
            // 1.
            int startIndex = result.indexOf(fieldCode, 23) + 2;
            // Text up to the first fd character is split on rd into lines, and the code becomes
            // slot 0's default value.
            driverInfo = parseDriverInfo(result.substring(startIndex).split(fd)[0].split(rd), fieldCode);
            if (driverInfo != null) {
                return new HmsScan(rawScanData.getText(), toScanType(rawScanData.getFormat()), this.driverText,
                        HmsScan.DRIVER_INFO_FORM, rawScanData.getRawBytes(),
                        toCornerPoints(rawScanData.getResultPoints()), null, new ContactDetailHolder(driverInfo));
            }
        }
        return null;
    }
}
