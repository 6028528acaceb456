/*
 * Turns a scanned text into an HmsScan that carries a WiFiConnectionInfo. The text counts only if
 * the pattern matches at its first character. parseResult then drops a five-character prefix and
 * makes sure the text ends with a terminator. It reads three fields with findField, each ending at
 * ';', and maps the encryption field to an int through parseEncryption. Null is returned for empty
 * text, for a match that is missing or not at the start, and for a missing or empty SSID.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.ScanResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiScanParser extends ScanResultParser {

    /**
     * Compiled case-insensitively, so the start check in parseResult ignores letter case.
     */
    private static final Pattern wifiPattern = Pattern.compile(StringDecryptor._se_v1("")
            .intern(), Pattern.CASE_INSENSITIVE);

    /**
     * Maps the encryption field to a code, ignoring case. Null or an unmatched value gives 0, one
     * token gives 2, any of four tokens gives 1, and one more token gives 3.
     */
    private static int parseEncryption(String encryptStr) {
        if (encryptStr == null) {
            return  0 ;
        } else if (encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                .intern())) {
            return 2 ;
        } else if (encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                .intern()) |
                encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                        .intern()) |
                encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                        .intern()) |
                encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                        .intern())) {
            return 1 ;
        } else {
            return encryptStr.equalsIgnoreCase(StringDecryptor._se_v1("")
                    .intern())
                    ? 3 : 0;
        }
    }

    @Override
    public HmsScan parseResult(ScanResult rawScanData) {
        String originalData = extractText(rawScanData);
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }
        Matcher matcher = wifiPattern.matcher(originalData);

        // find() searches the whole text, so a match found later in the string is rejected here;
        // only a match at index 0 counts.
        if (!matcher.find() || matcher.start() != 0) {
            return null;
        }
        // Everything after the first five characters becomes the field list.
        String wifiInfo = originalData.substring(5);
        String endFlag = StringDecryptor._se_v1("")
                .intern();
        // Appending the terminator when it is absent makes the last field end the same way as the
        // others.
        if (!wifiInfo.endsWith(endFlag)) {
            wifiInfo += endFlag;
        }

        String ssid = findField(StringDecryptor._se_v1("")
                .intern(), wifiInfo, ';', false);
        // Without an SSID the text is not treated as this scan type.
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String password = findField(StringDecryptor._se_v1("")
                .intern(), wifiInfo, ';', false);
        String encrypt = findField(StringDecryptor._se_v1("")
                .intern(), wifiInfo, ';', false);
        String resultWifiConnectStr  = "";
        // Only a non-empty password is added, after a fixed separator.
        if (null != password && !password.isEmpty()) {
            resultWifiConnectStr  += StringDecryptor._se_v1("")
                    .intern() + password ;
        }
        // Example: SSID "home" with password "pw" gives "home" + separator + "pw"; with no
        // password the string is just "home".
        resultWifiConnectStr  = ssid +resultWifiConnectStr
                ;
        // encrypt may be null here, and parseEncryption maps null to 0.
        HmsScan.WiFiConnectionInfo wifiConnectionInfo = new HmsScan.WiFiConnectionInfo(ssid, password,
                parseEncryption(encrypt));
        // The original text, converted format and corner points go alongside the SSID-based
        // string, with the connection info wrapped in a ContactDetailHolder.
        return new HmsScan(rawScanData.getText(),
                toScanType(rawScanData.getFormat()), resultWifiConnectStr ,
                HmsScan.WIFI_CONNECT_INFO_FORM, rawScanData.getRawBytes(), toCornerPoints(rawScanData.getResultPoints()),
                null, new ContactDetailHolder(wifiConnectionInfo));
    }
}
