package com.huawei.hms.scankit.codec;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.RawScanData;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;
import com.huawei.hms.scankit.aiscan.common.ScanResult;

/**
 * Turns decoded text into a typed {@link HmsScan}, or null when the text is not of the parser's kind. Parsers fill in
 * one of {@link #parse}, {@link #decode} or {@link #parseContact}; each hands on to the next, so any of them can be
 * called. The statics are the helpers the parsers share, some under several names.
 */
public abstract class BaseDecoder {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public HmsScan parse(RawScanData data) {
        return decode(data);
    }

    public HmsScan decode(RawScanData data) {
        return parseContact(data);
    }

    public HmsScan parseContact(RawScanData data) {
        return null;
    }

    /** The decoded text, less a leading byte order mark. */
    public static String extractText(ScanResult data) {
        String text = data.getText();
        if (text != null && text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        return text;
    }

    public static String getContents(RawScanData data) {
        return extractText(data);
    }

    public static String getRawText(RawScanData data) {
        return extractText(data);
    }

    public static String getResultText(RawScanData data) {
        return extractText(data);
    }

    public static String getText(RawScanData data) {
        return extractText(data);
    }

    public static String getOriginalValue(RawScanData data) {
        return extractText(data);
    }

    /** The scan type constant of a barcode format. */
    public static int toScanType(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case AZTEC:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case CODABAR:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            case CODE_39:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case DATA_MATRIX:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case EAN_8:
                return HmsScanBase.EAN8_SCAN_TYPE;
            case EAN_13:
                return HmsScanBase.EAN13_SCAN_TYPE;
            case ITF:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case PDF_417:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case QR_CODE:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case UPC_A:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            default:
                return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    public static int convertFormat(BarcodeFormat format) {
        return toScanType(format);
    }

    public static int convertRawValue(BarcodeFormat format) {
        return toScanType(format);
    }

    public static int convert(BarcodeFormat format) {
        return toScanType(format);
    }

    /** The scan type of a code known only by its raw bytes: the bytes do not name their format, so it is unknown. */
    public static int convert(byte[] rawBytes) {
        return HmsScanBase.FORMAT_UNKNOWN;
    }

    /** The result points as whole-pixel points. */
    public static Point[] toCornerPoints(ScanPoint[] points) {
        if (points == null) {
            return new Point[0];
        }
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
        }
        return corners;
    }

    public static Point[] convertPoints(ScanPoint[] points) {
        return toCornerPoints(points);
    }

    public static Point[] convert(ScanPoint[] points) {
        return toCornerPoints(points);
    }

    /** The value of a hexadecimal digit, or -1. */
    public static int parseHexDigit(char c) {
        return Character.digit(c, 16);
    }

    /** Drops backslash escapes: each backslash keeps the character after it. */
    public static String unescape(String escaped) {
        if (escaped == null || escaped.indexOf('\\') < 0) {
            return escaped;
        }
        StringBuilder unescaped = new StringBuilder(escaped.length());
        boolean nextIsEscaped = false;
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (nextIsEscaped || c != '\\') {
                unescaped.append(c);
                nextIsEscaped = false;
            } else {
                nextIsEscaped = true;
            }
        }
        return unescaped.toString();
    }

    public static String normalizeValue(String escaped) {
        return unescape(escaped);
    }

    public static String cleanField(String escaped) {
        return unescape(escaped);
    }

    /** A link trimmed, with "http://" put before a non-empty link that names no scheme. */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        int colon = trimmed.indexOf(':');
        boolean hostAndPort = colon > 0 && trimmed.substring(colon + 1).matches("\\d+([/?#][\\s\\S]*)?");
        return trimmed.isEmpty() || (colon >= 0 && !hostAndPort) ? trimmed : "http://" + trimmed;
    }

    public static String normalizeText(String url) {
        return normalize(url);
    }

    public static String toDisplayValue(String url) {
        return normalize(url);
    }
}
