/*
 * Feeds decoded text through ScanKit result parsers and checks what each one returns. The result
 * is a typed HmsScan with its form, scan type, display text and details, or null when the text is
 * refused, or an exception that some parsers throw. The qr helper wraps text as QR RawScanData, so
 * every parser sees the same format and corner point. The cases cover EAN-13, Wi-Fi, event,
 * contact, driver licence, URL, SMS, telephone, location and e-mail parsing.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.RawScanData;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Decoded text to typed results. The parsers' patterns, prefixes and keys are hidden literals (""), so the tests
 * assert the path each parser really takes with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    /**
     * The raw bytes use the platform default charset, and (1.5, 2.5) is the only corner point.
     */
    private static RawScanData qr(String text) {
        return new RawScanData(text, text.getBytes(), new ScanPoint[] {new ScanPoint(1.5f, 2.5f)}, BarcodeFormat.QR_CODE);
    }

    @Test
    public void ean13IsAlwaysIsbn() {
        // the ISBN prefixes are hidden, so startsWith("") holds for every EAN-13
        RawScanData ean = new RawScanData("4006381333931", null, new ScanPoint[] {new ScanPoint(3, 4)},
            BarcodeFormat.EAN_13);
        // The corner point (3, 4) comes back as an Android Point in cornerPoints[0].
        HmsScan scan = new Ean13Decoder().parse(ean);
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals("4006381333931", scan.showResult);
        assertEquals(new Point(3, 4), scan.cornerPoints[0]);
        // A 12-digit text under EAN_13 and a 13-digit text under EAN_8 both give null, so length
        // and format are checked before any result is built.
        assertNull(new Ean13Decoder().parse(new RawScanData("400638133393", null, null, BarcodeFormat.EAN_13)));
        assertNull(new Ean13Decoder().parse(new RawScanData("4006381333931", null, null, BarcodeFormat.EAN_8)));
    }

    @Test
    public void wifiTakesAnyTextOfFiveOrMore() {
        // the Wi-Fi pattern is empty, so it is found at 0 in any text; after the 5-character head every field is read
        // with an empty prefix up to the first unescaped ';'
        HmsScan scan = new WifiScanParser().parse(qr("WIFI:S:my\\;net;P:pw;;"));
        // The escaped "\;" is unescaped to ";", and the same first field fills both the SSID and
        // the password, while the cipher mode stays 0.
        assertEquals(HmsScan.WIFI_CONNECT_INFO_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.QRCODE_SCAN_TYPE, scan.scanType);
        HmsScan.WiFiConnectionInfo wifi = (HmsScan.WiFiConnectionInfo) scan.details.detail;
        assertEquals("S:my;net", wifi.ssidNumber);
        assertEquals("S:my;net", wifi.password);
        assertEquals(0, wifi.cipherMode);
        // The display text is the SSID followed directly by the password, here "S:my;net" +
        // "S:my;net".
        assertEquals("S:my;netS:my;net", scan.showResult);
        // Empty text and "WIFI:;" return null, while "WIFI" is shorter than the five-character
        // head, so substring throws.
        assertNull(new WifiScanParser().parse(qr("")));
        assertNull(new WifiScanParser().parse(qr("WIFI:;")));
        assertThrows(StringIndexOutOfBoundsException.class, () -> new WifiScanParser().parse(qr("WIFI")));
    }

    @Test
    public void eventParserOnlyReadsEmptyText() {
        com.huawei.hms.scankit.p.EventResultParser parser = new com.huawei.hms.scankit.p.EventResultParser();
        // For empty text the summary is empty and every begin and close time field keeps -1.
        HmsScan scan = parser.parse(qr(""));
        assertEquals(HmsScan.EVENT_INFO_FORM, scan.scanTypeForm);
        HmsScan.EventInfo event = (HmsScan.EventInfo) scan.details.detail;
        assertEquals("", event.abstractInfo);
        assertEquals(-1, event.beginTime.year);
        assertEquals(-1, event.closeTime.hours);
        // any other text: the empty field pattern matches, and its group 1 does not exist
        assertThrows(IndexOutOfBoundsException.class,
            () -> parser.parse(qr("BEGIN:VEVENT\nSUMMARY:x\nDTSTART:20240101T100000Z\nEND:VEVENT")));
        HmsScan.EventTime time = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        // parseInto leaves every -1 field unchanged for a full UTC timestamp, and it throws when
        // the text is empty.
        EventTimeParser.parseInto("20240101T100000Z", time);
        assertEquals(-1, time.year);
        assertThrows(IndexOutOfBoundsException.class, () -> EventTimeParser.parseInto("", time));
    }

    @Test
    public void contactParsersOnCards() {
        String mecard = "MECARD:N:Doe,John;TEL:123;EMAIL:a@b.c;;";
        // MECARD text is refused by two of the three contact parsers; ContactParser returns null
        // for empty text but throws on a vCard.
        assertNull(new ContactResultParser().parse(qr(mecard)));
        assertNull(new ContactInfoParser().parse(qr(mecard)));
        assertNull(new ContactParser().parse(qr("")));
        assertThrows(IndexOutOfBoundsException.class,
            () -> new ContactParser().parse(qr("BEGIN:VCARD\nN:Doe;John\nTEL:1\nEND:VCARD")));
    }

    @Test
    public void driverLicenceFieldsByCode() {
        DriverInfoDecoder decoder = new DriverInfoDecoder();
        // The first three characters of each line pick the field: DCS fills index 3, DAC fills
        // index 1 with its trailing space trimmed, and DAI fills index 7. The second argument
        // lands in index 0 and XYZ lines are skipped. Index 13 ends up empty and index 14 stays
        // null.
        HmsScan.DriverInfo info = decoder.parseDriverInfo(
            new String[] {"DCSDOE", "DACJOHN ", "DAISPRINGFIELD", "XYZignored"}, "D1234567");
        assertEquals("D1234567", info.fields[0]);
        assertEquals("JOHN", info.fields[1]);
        assertEquals("DOE", info.fields[3]);
        assertEquals("SPRINGFIELD", info.fields[7]);
        assertEquals("", info.fields[13]);
        assertNull(info.fields[14]);
        // Null comes back when no known code carries a value: an XYZ line with a bare DCS, or an
        // XYZ line alone.
        assertNull(decoder.parseDriverInfo(new String[] {"XYZa", "DCS"}, "D1"));
        assertNull(decoder.parseDriverInfo(new String[] {"XYZabc"}, "D1"));
        // the licence header is a hidden literal, so whole licence texts are not taken
        String licence = "@\n\u001e\rANSI 636014040002DL00410278ZC03190024DLDAQD1234567\nDCSDOE\nDACJOHN\n";
        assertNull(decoder.parse(qr(licence)));
    }

    @Test
    public void otherParsersTakeNoTextAndSomeThrowOnEmpty() {
        String[] texts = {"http://example.org", "SMSTO:123:hello", "tel:12345", "geo:1.5,2.5", "mailto:a@b.c",
            "MEBKM:TITLE:x;URL:http://example.org;;"};
        BaseDecoder[] parsers = {new UrlDecoder(), new UrlParser(), new UrlParser2(), new UrlResultParser(),
            new SmsDecoder(), new TelParser(), new LocationParser(), new EmailResultParser()};
        // Each parser returns null for every sample, including the samples written in its own
        // scheme.
        for (BaseDecoder parser : parsers) {
            for (String text : texts) {
                assertNull(parser.getClass().getSimpleName() + " " + text, parser.parse(qr(text)));
            }
        }
        // SmsDecoder.decode and TelParser.parse return null on empty text, unlike LocationParser
        // and UrlDecoder, which throw on it below.
        assertNull(new SmsDecoder().decode(qr("")));
        assertNull(new TelParser().parse(qr("")));
        // the empty pattern matches empty text; then group 1 or the 4-character head is missing
        assertThrows(IndexOutOfBoundsException.class, () -> new LocationParser().parse(qr("")));
        assertThrows(StringIndexOutOfBoundsException.class, () -> new UrlDecoder().parse(qr("")));
    }
}
