/*
 * A scan result together with the nested value types that carry its parsed content. The
 * constructor passes scanType and scanTypeForm to HmsScanBase and keeps the rest in public final
 * fields. Arrays and objects are stored by reference, so their contents can still change. Each
 * nested class is a public-field holder whose constructor assigns its arguments one for one, and
 * three of them define int codes for their type fields.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.ContactDetailHolder;

/**
 * A scan result: the decoded text, what to show of it, its bytes and corners, and the typed detail of its content.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Content-form codes numbered 1 to 12 with no gaps and no repeats, so a form value matches at
     * most one constant.
     */
    public static final int PURE_TEXT_FORM = 1;
    public static final int URL_FORM = 2;
    public static final int EMAIL_CONTENT_FORM = 3;
    public static final int TEL_PHONE_NUMBER_FORM = 4;
    public static final int SMS_FORM = 5;
    public static final int WIFI_CONNECT_INFO_FORM = 6;
    public static final int EVENT_INFO_FORM = 7;
    public static final int CONTACT_DETAIL_FORM = 8;
    public static final int DRIVER_INFO_FORM = 9;
    public static final int LOCATION_COORDINATE_FORM = 10;
    public static final int ISBN_NUMBER_FORM = 11;
    public static final int ARTICLE_NUMBER_FORM = 12;

    /**
     * The fields are final, but nothing is copied: originalBytes and cornerPoints are the caller's
     * arrays, so later writes to them show up here.
     */
    public final String originalValue;
    public final String showResult;
    public final byte[] originalBytes;
    public final Point[] cornerPoints;
    /**
     * image is typed Object, so any value or null can be stored, and readers must cast it.
     */
    public final Object image;
    public final ContactDetailHolder details;

    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalBytes,
                   Point[] cornerPoints, Object image, ContactDetailHolder details) {
        // The type and form codes are kept by HmsScanBase, not by fields of this class.
        super(scanType, scanTypeForm);
        this.originalValue = originalValue;
        this.showResult = showResult;
        this.originalBytes = originalBytes;
        this.cornerPoints = cornerPoints;
        this.image = image;
        this.details = details;
    }

    /**
     * Every name part is a mutable String stored as passed; nothing checks that fullName agrees
     * with the other parts.
     */
    public static class PeopleName {
        public String fullName;
        public String namePrefix;
        public String givenName;
        public String middleName;
        public String familyName;
        public String nameSuffix;
        public String spelling;

        public PeopleName(String fullName, String namePrefix, String givenName, String middleName, String familyName,
                          String nameSuffix, String spelling) {
            this.fullName = fullName;
            this.namePrefix = namePrefix;
            this.givenName = givenName;
            this.middleName = middleName;
            this.familyName = familyName;
            this.nameSuffix = nameSuffix;
            this.spelling = spelling;
        }
    }

    public static class TelPhoneNumber {
        /**
         * Use codes 0 to 4. The constructor stores useType without checking that it is one of
         * them.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public static final int FAX_USE_TYPE = 3;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 4;

        public int useType;
        public String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    public static class EmailContent {
        /**
         * Only the codes 0 and 1 are defined here, and addressType is stored unchecked.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;

        public String addressInfo;
        public String subjectInfo;
        public String bodyInfo;
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    public static class AddressInfo {
        /**
         * Codes 0 to 2 for addressType, which the constructor stores unchecked.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;

        /**
         * The detail strings are kept as the caller's array, not a copy.
         */
        public String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /**
     * Every list-like part is an array stored as given, so any of them may be null or empty, and
     * peopleName may be null.
     */
    public static class ContactDetail {
        public PeopleName peopleName;
        public String title;
        public String company;
        public TelPhoneNumber[] telPhoneNumbers;
        public EmailContent[] emailContents;
        public AddressInfo[] addressesInfos;
        public String[] contactLinks;
        public String note;

        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                             EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks,
                             String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    /** Driver licence fields, in the order of the licence's field codes ({@code PrefixList}), then four spare. */
    public static class DriverInfo {
        /**
         * Index map: fields[0] is licenseNumber, fields[3] familyName, fields[10] country,
         * fields[13] vehicleClass, and fields[14] to fields[17] are extra1 to extra4. The
         * reference is final, but its 18 slots can still be overwritten.
         */
        public final String[] fields;

        public DriverInfo(String licenseNumber, String givenName, String middleName, String familyName,
                          String dateOfBirth, String sex, String street, String city, String province, String postalCode,
                          String country, String dateOfIssue, String dateOfExpiry, String vehicleClass, String extra1,
                          String extra2, String extra3, String extra4) {
            this.fields = new String[] {licenseNumber, givenName, middleName, familyName, dateOfBirth, sex, street, city,
                province, postalCode, country, dateOfIssue, dateOfExpiry, vehicleClass, extra1, extra2, extra3, extra4};
        }
    }

    public static class LocationCoordinate {
        /**
         * Both values are stored as given, with no range check.
         */
        public double latitude;
        public double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class SmsContent {
        /**
         * Both strings are stored as passed and may be null.
         */
        public String msgContent;
        public String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    public static class LinkUrl {
        /**
         * theme and linkValue are stored as passed, with no format check on linkValue.
         */
        public String theme;
        public String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    public static class WiFiConnectionInfo {
        public String ssidNumber;
        public String password;
        /**
         * cipherMode is a plain int with no codes defined in this class; the password is kept as
         * an ordinary String field.
         */
        public int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    public static class EventTime {
        /**
         * Each date and time part is a separate int with no range check, so values are kept
         * exactly as passed. originalValue keeps the text next to them.
         */
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                         String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    public static class EventInfo {
        public String abstractInfo;
        /**
         * beginTime and closeTime are separate EventTime objects kept by reference. Nothing checks
         * that closeTime comes after beginTime, or that either is non-null.
         */
        public EventTime beginTime;
        public EventTime closeTime;
        public String placeInfo;
        public String sponsor;
        public String theme;
        public String condition;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String placeInfo, String sponsor,
                         String theme, String condition) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.placeInfo = placeInfo;
            this.sponsor = sponsor;
            this.theme = theme;
            this.condition = condition;
        }
    }
}
