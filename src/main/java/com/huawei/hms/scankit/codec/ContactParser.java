/*
 * Turns scanned contact text into an HmsScan contact result, or returns null when the text lacks
 * the expected leading marker or a usable name. parseContact asks parseFieldGroups for each field
 * by key. That method finds every tagged line, splits its parameters, follows folded lines and
 * quoted-printable soft breaks to the end of the value, and returns one list per match: the
 * decoded value first, then the raw parameter parts. firstValue, collectFirstValues and
 * collectTypedValues reduce those lists, and the build methods pair the resulting value and type
 * arrays by index into name, phone, email and address objects.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends BaseDecoder {

    /**
     * The four patterns are compiled once at class load. escapedTagPattern matches are deleted
     * from bodies that are not quoted-printable. keyValuePattern splits one parameter into at most
     * a name and a value. fieldSeparatorPattern cuts the parameter line into parts. newlinePattern
     * matches are replaced in bodies when appendOnSemicolon is set.
     */
    private static final Pattern escapedTagPattern = Pattern.compile(StringDecryptor.decrypt("").intern());
    private static final Pattern keyValuePattern = Pattern.compile(StringDecryptor.decrypt("").intern());
    private static final Pattern fieldSeparatorPattern = Pattern.compile(StringDecryptor.decrypt("").intern());
    private static final Pattern newlinePattern = Pattern.compile(StringDecryptor.decrypt("").intern());

    /**
     * Fills name parts by position from the split raw name: 0 family, 1 given, 2 middle, 3 prefix,
     * 4 suffix. Components past the fifth are ignored and missing ones stay "". For example, three
     * components fill family, given and middle only. A null rawName leaves every part empty, and a
     * null formattedName leaves fullName "".
     */
    private static HmsScan.PeopleName buildPeopleName(String rawName, String formattedName) {
        HmsScan.PeopleName result = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (rawName != null) {
            String[] components = rawName.split(StringDecryptor.decrypt("").intern());
            if (components.length > 0) result.familyName = components[0];
            if (components.length > 1) result.givenName = components[1];
            if (components.length > 2) result.middleName = components[2];
            if (components.length > 3) result.namePrefix = components[3];
            if (components.length > 4) result.nameSuffix = components[4];
        }
        if (formattedName != null) {
            result.fullName = formattedName;
        }
        return result;
    }

    /**
     * CR and LF characters are dropped. Each "=" plus two hex digits becomes one byte in a buffer,
     * which is flushed only when a literal character arrives or the input ends. This lets
     * multi-byte sequences decode together: "=C3=A9x" buffers two bytes, and they are decoded as
     * one UTF-8 character just before 'x' is appended.
     */
    private static String decodeQuotedPrintable(CharSequence encoded, String charset) {
        int length = encoded.length();
        StringBuilder result = new StringBuilder(length);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        for (int i = 0; i < length; ++i) {
            char c = encoded.charAt(i);
            switch (c) {
                case '\n':
                case '\r':
                    break;
                case '=':
                    // "=XY" is a hex-encoded byte; a soft line break ("=" before a newline) is skipped
                    if (i < length - 2) {
                        // Only an "=" with at least two characters after it is examined. An "=" in
                        // either of the last two positions is dropped along with nothing else, so
                        // the trailing characters of "ab=4" produce "ab4".
                        char next = encoded.charAt(i + 1);
                        // An "=" before CR or LF is a soft break: the "=" is skipped here, and the
                        // newline is then dropped by the CR/LF case.
                        if (next != '\r' && next != '\n') {
                            int high = BaseDecoder.parseHexDigit(next);
                            int low = BaseDecoder.parseHexDigit(encoded.charAt(i + 2));
                            // If either digit is invalid, no byte is written, but the two
                            // characters after "=" are still consumed.
                            if (high >= 0 && low >= 0) {
                                bytes.write((high << 4) + low);
                            }
                            i += 2;
                        }
                    }
                    break;
                default:
                    // Pending bytes are flushed before the literal is appended, so decoded text
                    // and plain characters keep their original order.
                    flushBytes(bytes, charset, result);
                    result.append(c);
            }
        }

        // Final flush for bytes that end the input, such as a value ending in "=41".
        flushBytes(bytes, charset, result);
        return result.toString();
    }

    /**
     * Returns null, not an empty list, when the key never matches. Each entry holds the body at
     * index 0 and the parameter parts after it. trimValues trims the raw body, and
     * appendOnSemicolon turns on newlinePattern replacement in it.
     */
    public static List<List<String>> parseFieldGroups(CharSequence key, String text, boolean trimValues, boolean appendOnSemicolon) {
        List<List<String>> results = null;
        int endLine;
        int length = text.length();
        int start = 0;

        while (start < length) {
            // The key is spliced into the regex text unescaped, so any regex metacharacters in it
            // act as pattern syntax. Group 1 is read as the parameter line, and the match end is
            // where the value starts.
            Pattern tagPattern = Pattern.compile(StringDecryptor.decrypt("").intern() + key + StringDecryptor.decrypt("").intern());
            Matcher matcher = tagPattern.matcher(text);
            // After the first pass, searching starts one character before start, so the character
            // just consumed as a line end can take part in the next match.
            int searchStart = start > 0 ? start - 1 : start;
            if (!matcher.find(searchStart)) break;

            endLine = matcher.end(0);
            String valuesLine = matcher.group(1);
            List<String> values = null;
            boolean isQuotedPrintable = false;
            String charset = null;

            if (valuesLine != null) {
                // Every part is kept in values, including those without a name/value split. Only
                // parts that split in two are checked for the quoted-printable flag and the
                // charset.
                String[] valueParts = fieldSeparatorPattern.split(valuesLine);
                for (String part : valueParts) {
                    if (values == null) values = new ArrayList<>(1);
                    values.add(part);
                    String[] keyValue = keyValuePattern.split(part, 2);
                    if (keyValue.length > 1) {
                        String keyName = keyValue[0];
                        String keyVal = keyValue[1];
                        if (StringDecryptor.decrypt("").intern().equalsIgnoreCase(keyName) &&
                                StringDecryptor.decrypt("").intern().equalsIgnoreCase(keyVal)) {
                            isQuotedPrintable = true;
                        } else if (StringDecryptor.decrypt("").intern().equalsIgnoreCase(keyName)) {
                            charset = keyVal;
                        } else {
                            StringDecryptor.decrypt("").intern().equalsIgnoreCase(keyName);
                        }
                    }
                }
            }

            // Find the end of the value, following folded lines and quoted-printable soft breaks
            int offset = endLine;
            // Walks newlines to find where the value ends. A newline followed by a space or tab is
            // a folded continuation, so both are skipped. In quoted-printable mode, an "=" one or
            // two characters before the newline (covering both "=\n" and "=\r\n") continues the
            // value. Example: for "A\n B\nC" with endLine 0, the newline at 1 is folded, so
            // scanning resumes at 3 and stops at the newline at 4, giving the value "A\n B".
            while (true) {
                offset = text.indexOf('\n', offset);
                if (offset < 0) break;
                if (offset < text.length() - 1 &&
                        (text.charAt(offset + 1) == ' ' || text.charAt(offset + 1) == '\t')) {
                    offset += 2;
                } else if (isQuotedPrintable && ((offset >= 1 && text.charAt(offset - 1) == '=') ||
                        (offset >= 2 && text.charAt(offset - 2) == '='))) {
                    offset++;
                } else {
                    break;
                }
            }

            // Without a terminating newline the current match is discarded and scanning stops.
            if (offset < 0) {
                start = length;
                continue;
            }
            // An empty body (offset equal to endLine) adds no entry, but scanning still moves past
            // the line.
            if (offset > endLine) {
                if (results == null) results = new ArrayList<>(1);

                // Drops the CR of a CRLF ending so it does not end up in the value.
                if (offset >= 1 && text.charAt(offset - 1) == '\r') {
                    offset--;
                }

                String bodySegment = text.substring(endLine, offset);
                if (trimValues) {
                    bodySegment = bodySegment.trim();
                }

                String finalValue = StringDecryptor.decrypt("").intern();
                if (isQuotedPrintable) {
                    bodySegment = decodeQuotedPrintable(bodySegment, charset);
                    if (appendOnSemicolon) {
                        bodySegment = newlinePattern.matcher(bodySegment).replaceAll(finalValue).trim();
                    }
                } else {
                    if (appendOnSemicolon) {
                        bodySegment = newlinePattern.matcher(bodySegment).replaceAll(finalValue).trim();
                    }
                    // Only bodies that are not quoted-printable have escapedTagPattern matches
                    // removed.
                    bodySegment = escapedTagPattern.matcher(bodySegment).replaceAll("");
                }

                // Inserting the body at index 0 shifts the parameter parts to indices 1 and up,
                // which collectTypedValues relies on.
                if (values == null) {
                    List<String> singleValue = new ArrayList<>(1);
                    singleValue.add(bodySegment);
                    results.add(singleValue);
                } else {
                    values.add(0, bodySegment);
                    results.add(values);
                }
            }

            // Resumes just past the newline that ended this value.
            start = offset + 1;
        }

        return results;
    }
    /**
     * Does nothing on an empty buffer. A null charset decodes as UTF-8, and an unsupported charset
     * name falls back to UTF-8. The reset stops bytes from being emitted twice by the next flush.
     */
    private static void flushBytes(ByteArrayOutputStream byteBuffer, String charsetName, StringBuilder consumer) {
        if (byteBuffer.size() > 0) {
            byte[] bytes = byteBuffer.toByteArray();
            String decoded = null;
            if (charsetName == null) {
                decoded = new String(bytes, StandardCharsets.UTF_8);
            } else {
                try {
                    decoded = new String(bytes, charsetName);
                } catch (UnsupportedEncodingException ignored) {
                    decoded = new String(bytes, StandardCharsets.UTF_8);
                }
            }
            byteBuffer.reset();
            consumer.append(decoded);
        }
    }

    /**
     * Despite its name, this keeps the last non-empty value among all matches. For example,
     * matches "A" then "B" return "B", and no match returns "". The first flag becomes trimValues
     * and keepSpace becomes appendOnSemicolon.
     */
    private static String firstValue(CharSequence fieldKey, String content, boolean first, boolean keepSpace) {
        List<List<String>> parsed = parseFieldGroups(fieldKey, content, first, keepSpace);
        String result = "";
        if (parsed != null && !parsed.isEmpty()) {
            for (List<String> entry : parsed) {
                if (entry.get(0) != null && !entry.get(0).isEmpty()) {
                    result = entry.get(0);
                }
            }
        }
        return result;
    }

    /**
     * Skips null or empty parts and puts a single space before each part except the first.
     */
    private static void appendPart(String[] parts, int index, StringBuilder builder) {
        if (parts[index] != null && !parts[index].isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(parts[index]);
        }
    }

    /**
     * Cuts the value at its first four semicolons into five sections; any later semicolons stay in
     * the fifth. Sections are then joined in the order 3, 1, 2, 0, 4, so "Doe;John;Q;Dr;Jr"
     * becomes "Dr John Q Doe Jr". Sections that were never filled stay null and are skipped, so
     * "Doe;John" becomes "John Doe". Returns null for a null or empty value.
     */
    private static String composeFullName(String value) {
        if ((value != null) && (!value.isEmpty())) {
            String[] sections = new String[5];
            int i = 0;
            int start = 0;
            while (i < 4) {
                int semicolon = value.indexOf(';', start);
                if (semicolon < 0) {
                    break;
                }
                sections[i] = value.substring(start, semicolon);
                start = semicolon + 1;
                i++;
            }
            sections[i] = value.substring(start);
            StringBuilder builder = new StringBuilder(100);
            appendPart(sections, 3, builder);
            appendPart(sections, 1, builder);
            appendPart(sections, 2, builder);
            appendPart(sections, 0, builder);
            appendPart(sections, 4, builder);
            return builder.toString().trim();
        }
        return null;
    }

    /**
     * Mismatched lengths give an empty array. Arrays from collectTypedValues and
     * collectFirstValues on the same input match, because both skip the same empty-valued groups.
     * Each address gets a one-line detail and OTHER_USE_TYPE unless its tag equals one of the two
     * decoded strings; a null tag keeps OTHER_USE_TYPE.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] typeTags, String[] addressDetails) {
        if (typeTags.length != addressDetails.length) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] list = new HmsScan.AddressInfo[typeTags.length];
        for (int i = 0; i < typeTags.length; i++) {
            String[] details = new String[1];
            details[0] = addressDetails[i];
            HmsScan.AddressInfo addressInfo = new HmsScan.AddressInfo(details, HmsScan.AddressInfo.OTHER_USE_TYPE);
            if (typeTags[i] != null) {
                if (typeTags[i].equals(StringDecryptor.decrypt("").intern())) {
                    addressInfo.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                } else if (typeTags[i].equals(StringDecryptor.decrypt("").intern())) {
                    addressInfo.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                }
            }
            list[i] = addressInfo;
        }
        return list;
    }

    /**
     * Keeps the body (index 0) of each group with a non-empty body. Null or empty input gives an
     * empty array.
     */
    private static String[] collectFirstValues(Collection<List<String>> parsedGroups) {
        if ((parsedGroups == null) || (parsedGroups.isEmpty())) {
            return new String[0];
        }
        List<String> firstValues = new ArrayList<>(parsedGroups.size());
        for (List<String> entry : parsedGroups) {
            String value = entry.get(0);
            if ((value != null) && (!value.isEmpty())) {
                firstValues.add(value);
            }
        }
        return firstValues.toArray(BaseDecoder.EMPTY_STRING_ARRAY);
    }

    /**
     * For each group with a non-empty body, scans its parameters from index 1. The first parameter
     * without "=" is taken whole as the type, for example ["555", "CELL"] gives "CELL". A
     * parameter whose name equals the decoded key gives its value. If neither appears, null is
     * added, which keeps the output aligned with collectFirstValues.
     */
    private static String[] collectTypedValues(Collection<List<String>> input) {
        if ((input == null) || (input.isEmpty())) {
            return new String[0];
        }
        List<String> result = new ArrayList<>(input.size());
        for (List<String> entries : input) {
            String value = entries.get(0);
            if ((value != null) && (!value.isEmpty())) {
                String typeValue = null;
                for (int i = 1; i < entries.size(); i++) {
                    String attr = entries.get(i);
                    int separator = attr.indexOf('=');
                    if (separator < 0) {
                        typeValue = attr;
                        break;
                    }
                    String attrKey = attr.substring(0, separator);
                    if (StringDecryptor.decrypt("").intern().equals(attrKey)) {
                        typeValue = attr.substring(separator + 1);
                        break;
                    }
                }
                result.add(typeValue);
            }
        }
        return result.toArray(BaseDecoder.EMPTY_STRING_ARRAY);
    }

    /**
     * Pairs tags and addresses by index. Each email starts as OTHER_USE_TYPE and changes only when
     * its tag equals one of the two decoded strings; null or unknown tags keep the default.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] tags, String[] contents) {
        if (tags.length != contents.length) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] list = new HmsScan.EmailContent[tags.length];
        for (int i = 0; i < tags.length; i++) {
            HmsScan.EmailContent emailContent = new HmsScan.EmailContent(contents[i], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
            if (tags[i] != null) {
                if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    emailContent.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                } else if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    emailContent.addressType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                }
            }
            list[i] = emailContent;
        }
        return list;
    }

    /**
     * Pairs tags and numbers by index. Four decoded tag strings select office, residential,
     * cellphone or fax, and null or unmatched tags give OTHER_USE_TYPE. Mismatched lengths give an
     * empty array.
     */
    private static HmsScan.TelPhoneNumber[] buildPhones(String[] tags, String[] contents) {
        if (tags.length != contents.length) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] list = new HmsScan.TelPhoneNumber[tags.length];
        for (int i = 0; i < tags.length; i++) {
            HmsScan.TelPhoneNumber number = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, contents[i]);
            if (tags[i] != null) {
                if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    number.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                } else if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    number.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                } else if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    number.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                } else if (tags[i].equals(StringDecryptor.decrypt("").intern())) {
                    number.useType = HmsScan.TelPhoneNumber.FAX_USE_TYPE;
                } else {
                    number.useType = HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                }
            }
            list[i] = number;
        }
        return list;
    }

    /**
     * Returns null when the text lacks the decoded leading marker, or when the name value is empty
     * or splits into zero pieces. String.split drops trailing empty strings, so a value made only
     * of separators counts as no name.
     */
    @Override
    public HmsScan parseContact(RawScanData input) {
        String raw = BaseDecoder.extractText(input);
        if (!raw.startsWith(StringDecryptor.decrypt("").intern())) {
            return null;
        }
        // Parsing runs on the text plus a decoded suffix, while the returned HmsScan keeps
        // input.getText() unchanged.
        String contactString = raw + StringDecryptor.decrypt("").intern();
        String nameRaw = firstValue(StringDecryptor.decrypt("").intern(), contactString, true, false);
        if ((nameRaw == null) || (nameRaw.isEmpty())
                || nameRaw.split(StringDecryptor.decrypt("").intern()).length == 0) {
            return null;
        }
        // The formatted-name field wins when it is present; otherwise a display name is built by
        // reordering the name value's semicolon sections.
        String fullName = firstValue(StringDecryptor.decrypt("").intern(), contactString, true, false);
        if ((fullName == null) || (fullName.isEmpty())) {
            fullName = composeFullName(nameRaw);
        }
        List<List<String>> emailParsed = parseFieldGroups(StringDecryptor.decrypt("").intern(), contactString, true, false);
        List<List<String>> phoneParsed = parseFieldGroups(StringDecryptor.decrypt("").intern(), contactString, true, false);
        List<List<String>> addressParsed = parseFieldGroups(StringDecryptor.decrypt("").intern(), contactString, true, true);
        String organization = firstValue(StringDecryptor.decrypt("").intern(), contactString, true, true);
        String note = firstValue(StringDecryptor.decrypt("").intern(), contactString, true, false);
        List<List<String>> rawAddresses = parseFieldGroups(StringDecryptor.decrypt("").intern(), contactString, true, false);
        // Each build call pairs the typed and first-value arrays taken from the same parsed list,
        // so their entries line up by index.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(
                buildPeopleName(nameRaw, fullName),
                note,
                organization,
                buildPhones(collectTypedValues(phoneParsed), collectFirstValues(phoneParsed)),
                buildEmails(collectTypedValues(emailParsed), collectFirstValues(emailParsed)),
                buildAddresses(collectTypedValues(addressParsed), collectFirstValues(addressParsed)),
                collectFirstValues(rawAddresses),
                null
        );
        return new HmsScan(
                input.getText(),
                BaseDecoder.convertFormat(input.getFormat()),
                fullName,
                HmsScan.CONTACT_DETAIL_FORM,
                input.getRawBytes(),
                BaseDecoder.convertPoints(input.getPoints()),
                null,
                new ContactDetailHolder(contactDetail)
        );
    }
}
