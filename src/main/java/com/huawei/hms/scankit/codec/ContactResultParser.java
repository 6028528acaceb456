/*
 * Reads a contact card from scanned text and wraps it in an HmsScan with a ContactDetail. parse
 * returns null when the text is empty, does not match the case-insensitive pattern, or has no
 * name. Otherwise it splits the pattern's first group into prefixed key/value entries. It takes
 * single fields with findFirstValue and repeated ones with collectValues, and turns each list into
 * typed arrays.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactResultParser extends BaseDecoder {

    private static final Pattern pattern = Pattern.compile(StringDecryptor.decrypt("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * The returned fullName becomes the display value of the scan result.
     */
    private static HmsScan.PeopleName buildPeopleName(String name, String pronunciation) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.spelling = pronunciation;
        String fieldDelimiter = StringDecryptor.decrypt("").intern();
        int delimiterIndex = name.indexOf(fieldDelimiter);
        String partSeparator = StringDecryptor.decrypt("").intern();
        // Without the field delimiter the name is split into given and family parts;
        // otherwise it reads as family name, then given name.
        if (delimiterIndex < 0) {
            peopleName.fullName = name;
            // split drops trailing empty strings, so a name made only of separators gives an empty
            // array; the length checks cover that.
            String[] splitName = name.split(partSeparator);
            if (splitName.length > 0) {
                peopleName.givenName = splitName[0];
            }
            if (splitName.length > 1) {
                peopleName.familyName = splitName[1];
            }
        } else {
            // With d as the field delimiter, "A d B d C" gives family A and given B; anything
            // after the second delimiter is ignored.
            peopleName.familyName = name.substring(0, delimiterIndex);
            int delimiterIndex2 = name.indexOf(fieldDelimiter, delimiterIndex + 1);
            if (delimiterIndex2 < 0) {
                peopleName.givenName = name.substring(delimiterIndex + 1);
            } else {
                peopleName.givenName = name.substring(delimiterIndex + 1, delimiterIndex2);
            }
            // fullName is rebuilt in given-then-family order, whatever order the input used.
            peopleName.fullName = peopleName.givenName + partSeparator + peopleName.familyName;
        }
        return peopleName;
    }

    /**
     * Keys are matched as prefixes and the first matching entry wins; an absent key gives "",
     * which parse treats as a missing name.
     */
    private static String findFirstValue(String[] kvPairs, String key) {
        for (String pair : kvPairs) {
            if (pair.startsWith(key)) {
                return BaseDecoder.unescape(pair.substring(key.length()));
            }
        }
        return "";
    }

    /**
     * A null or empty list gives a zero-length array; every number is tagged OTHER_USE_TYPE.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] phoneNumbers = new HmsScan.TelPhoneNumber[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            phoneNumbers[i] = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE,
                    numbers[i]);
        }
        return phoneNumbers;
    }

    /**
     * Only the address field of each email is filled; the other two strings stay empty.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] emails) {
        if (emails == null || emails.length == 0) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] emailContents = new HmsScan.EmailContent[emails.length];
        for (int i = 0; i < emails.length; i++) {
            emailContents[i] = new HmsScan.EmailContent(emails[i], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
        }
        return emailContents;
    }

    /**
     * Each address string becomes a one-line address array.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] addressInfos = new HmsScan.AddressInfo[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            String[] address = new String[] {addresses[i]};
            addressInfos[i] = new HmsScan.AddressInfo(address,
                    HmsScan.AddressInfo.OTHER_USE_TYPE);
        }
        return addressInfos;
    }

    /**
     * Unlike findFirstValue, this keeps every matching entry in input order and gives an empty
     * array when none match.
     */
    private static String[] collectValues(String[] kvPairs, String key) {
        List<String> result = new ArrayList<String>(5);
        for (String pair : kvPairs) {
            if (pair.startsWith(key)) {
                result.add(BaseDecoder.unescape(pair.substring(key.length())));
            }
        }
        return result.toArray(BaseDecoder.EMPTY_STRING_ARRAY);
    }

    @Override
    public HmsScan parse(RawScanData rawResult) {
        String rawText = BaseDecoder.getRawText(rawResult);
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        Matcher matcher = pattern.matcher(rawText);
        if (!matcher.matches()) {
            return null;
        }
        // Only the first capture group holds the entries; anything else the pattern matches is
        // discarded.
        String[] kvPairs = matcher.group(1).split(StringDecryptor.decrypt("").intern());
        String name = findFirstValue(kvPairs, StringDecryptor.decrypt("").intern());
        // A contact without a name is not reported at all, so other decoders can handle the text.
        if (name.length() == 0) {
            return null;
        }
        String[] phoneNumbers = collectValues(kvPairs, StringDecryptor.decrypt("").intern());
        String[] emails = collectValues(kvPairs, StringDecryptor.decrypt("").intern());
        String[] addresses = collectValues(kvPairs, StringDecryptor.decrypt("").intern());
        String[] links = collectValues(kvPairs, StringDecryptor.decrypt("").intern());
        String spelling = findFirstValue(kvPairs, StringDecryptor.decrypt("").intern());
        String company = findFirstValue(kvPairs, StringDecryptor.decrypt("").intern());
        String note = findFirstValue(kvPairs, StringDecryptor.decrypt("").intern());
        HmsScan.ContactDetail detail = new HmsScan.ContactDetail(buildPeopleName(name, spelling),
                "", company, buildPhoneNumbers(phoneNumbers),
                buildEmails(emails), buildAddresses(addresses), links,
                note);
        // The original text, raw bytes and corner points are passed through unchanged, while the
        // format is mapped to a scan type.
        return new HmsScan(rawResult.getText(), BaseDecoder.toScanType(rawResult.getFormat()), detail.peopleName.fullName,
                HmsScan.CONTACT_DETAIL_FORM, rawResult.getRawBytes(),
                BaseDecoder.toCornerPoints(rawResult.getResultPoints()), null, new ContactDetailHolder(detail));
    }
}
