/*
 * Turns decoded barcode text that matches a fixed contact-card pattern into an HmsScan of
 * contact-detail form. parse checks the whole text against the pattern, splits its captured body
 * into lines, and pulls each field out by prefix with findField. The static build helpers then
 * wrap the raw strings into HmsScan value types, leaving out empty phones, emails and addresses.
 * The only shared state is the compiled pattern, which is built once when the class loads and
 * never changed.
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

public final class ContactInfoParser extends BaseDecoder {

    /**
     * Compiled with case-insensitive matching; parse uses matches(), so the pattern must cover the
     * entire text, and its group 1 holds the body that is split into fields.
     */
    private static final Pattern pattern = Pattern.compile(StringDecryptor._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * Creates a PeopleName with all seven parts empty and then fills only given, family and full
     * name, so the other parts stay empty strings rather than null.
     */
    private static HmsScan.PeopleName buildName(String firstName, String lastName, String fullName) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        name.givenName = firstName;
        name.familyName = lastName;
        name.fullName = fullName;
        return name;
    }

    /**
     * Returns the first line that starts with prefix, with the prefix cut off and the rest passed
     * through normalizeValue. Later duplicates are ignored, and a missing field yields an empty
     * string, never null. The startsWith test is case-sensitive even though the pattern match is
     * not.
     */
    private static String findField(String[] lines, String prefix) {
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                return normalizeValue(line.substring(prefix.length()));
            }
        }
        return "";
    }

    /**
     * Collects only non-null, non-empty numbers in the fixed order office, fax, mobile. For
     * example, office "123", fax "" and mobile "456" give a two-element array holding an office
     * entry and a cellphone entry. The zero-length array only supplies the element type, so
     * toArray allocates a new array of the right size.
     */
    private static HmsScan.TelPhoneNumber[] buildPhones(String officePhone, String faxPhone, String mobilePhone) {
        HmsScan.TelPhoneNumber[] phones = new HmsScan.TelPhoneNumber[0];
        List<HmsScan.TelPhoneNumber> phoneList = new ArrayList<>(3);
        if (officePhone != null && !officePhone.isEmpty()) {
            HmsScan.TelPhoneNumber telOffice = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officePhone);
            phoneList.add(telOffice);
        }
        if (faxPhone != null && !faxPhone.isEmpty()) {
            HmsScan.TelPhoneNumber telFax = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxPhone);
            phoneList.add(telFax);
        }
        if (mobilePhone != null && !mobilePhone.isEmpty()) {
            HmsScan.TelPhoneNumber telMobile = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE,
                    mobilePhone);
            phoneList.add(telMobile);
        }
        return phoneList.toArray(phones);
    }

    /**
     * Wraps a non-empty address as a single one-line AddressInfo of OTHER_USE_TYPE; null or empty
     * input gives an empty array, never null.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String addressStr) {
        if (addressStr != null && !addressStr.isEmpty()) {
            String[] address = new String[1];
            address[0] = addressStr;
            HmsScan.AddressInfo addressInfo = new HmsScan.AddressInfo(address, HmsScan.AddressInfo.OTHER_USE_TYPE);
            return new HmsScan.AddressInfo[]{addressInfo};
        }
        return new HmsScan.AddressInfo[0];
    }

    /**
     * Wraps a non-empty address in one EmailContent of OTHER_USE_TYPE with its two middle
     * arguments empty; null or empty input gives an empty array.
     */
    private static HmsScan.EmailContent[] buildEmails(String emailStr) {
        if (emailStr != null && !emailStr.isEmpty()) {
            HmsScan.EmailContent emailContent = new HmsScan.EmailContent(emailStr, "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
            return new HmsScan.EmailContent[]{emailContent};
        }
        return new HmsScan.EmailContent[0];
    }

    @Override

    public HmsScan parse(RawScanData in) {
        String src = getContents(in);
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        // Null is returned both for empty contents and for text that the pattern does not match
        // from start to end.
        Matcher matcher = pattern.matcher(src);
        if (!matcher.matches()) {
            return null;
        }
        // The order of the split lines does not matter, because each field is looked up by its own
        // prefix.
        String[] lines = matcher.group(1).split(StringDecryptor._se_v1("").intern());
        String firstName = findField(lines, StringDecryptor._se_v1("").intern());
        String lastName = findField(lines, StringDecryptor._se_v1("").intern());
        // Joins first and last name with a separator and trims surrounding whitespace; the same
        // string is passed as the display value of the returned HmsScan.
        String fullName = (firstName + StringDecryptor._se_v1("").intern() + lastName).trim();
        String department = findField(lines, StringDecryptor._se_v1("").intern());
        String title = findField(lines, StringDecryptor._se_v1("").intern());
        String address = findField(lines, StringDecryptor._se_v1("").intern());
        String workPhone = findField(lines, StringDecryptor._se_v1("").intern());
        String mobilePhone = findField(lines, StringDecryptor._se_v1("").intern());
        String faxNumber = findField(lines, StringDecryptor._se_v1("").intern());
        String email = findField(lines, StringDecryptor._se_v1("").intern());

        // Phones are passed in the office, fax, mobile order that buildPhones expects; the string
        // array is always empty and the last argument is null.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(buildName(firstName, lastName, fullName),
                department, title, buildPhones(workPhone, faxNumber, mobilePhone), buildEmails(email),
                buildAddresses(address), new String[0], null);
        ContactDetailHolder holder = new ContactDetailHolder(contactDetail);
        return new HmsScan(in.getText(), toScanType(in.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, in.getRawBytes(),
                toCornerPoints(in.getResultPoints()), null, holder);

    }
}
