package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Test;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** Each writer renders a code that a reader gives back; bad formats and content end in the writer's errors. */
public class BarcodeWritersTest {

    static byte[] luminances(BitMatrix m) {
        byte[] lum = new byte[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                lum[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return lum;
    }

    static Result read(BitMatrix m, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels))), hints);
    }

    @Test
    public void qrCodeRoundTrip() throws Exception {
        BitMatrix m = new QrCodeWriter().encode("https://example.org/scan?id=42", BarcodeFormat.QR_CODE, 200, 200, null);
        assertEquals(200, m.getWidth());
        assertEquals(200, m.getHeight());
        assertEquals("https://example.org/scan?id=42", read(m, com.google.zxing.BarcodeFormat.QR_CODE).getText());
    }

    @Test
    public void qrHintsAndErrors() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix small = new QrCodeWriter().encode("A", BarcodeFormat.QR_CODE, 0, 0, hints);
        // version 1 is 21 modules; no margin and scale 1
        assertEquals(21, small.getWidth());
        assertTrue(small.get(0, 0));
        Result r = read(new QrCodeWriter().encode("A", BarcodeFormat.QR_CODE, 100, 100, hints),
            com.google.zxing.BarcodeFormat.QR_CODE);
        assertEquals("H", r.getResultMetadata().get(com.google.zxing.ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertThrows(IllegalArgumentException.class,
            () -> new QrCodeWriter().encode("", BarcodeFormat.QR_CODE, 10, 10, null));
        assertThrows(IllegalArgumentException.class,
            () -> new QrCodeWriter().encode("x", BarcodeFormat.EAN_8, 10, 10, null));
        assertThrows(IllegalArgumentException.class,
            () -> new QrCodeWriter().encode("x", BarcodeFormat.QR_CODE, -1, 10, null));
    }

    @Test
    public void pdf417RoundTripThroughOwnReader() throws Exception {
        BitMatrix m = new Pdf417Writer().encode("PDF417 text 123", BarcodeFormat.PDF_417, 400, 200, null);
        LuminanceSource source = new LuminanceSource(luminances(m), m.getWidth(), m.getHeight());
        com.huawei.hms.scankit.aiscan.common.RawScanData data =
            new Pdf417Reader().decode(new ThresholdBinarizer(source), null);
        assertEquals("PDF417 text 123", data.getText());
        assertEquals(BarcodeFormat.PDF_417, data.getFormat());
        assertEquals(8, data.getResultPoints().length);
    }

    @Test
    public void pdf417ErrorsAndHints() throws Exception {
        assertThrows(IllegalArgumentException.class,
            () -> new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 10, 10, null));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.REGION, new Region(2, 2, 3, 90));
        hints.put(EncodeHintType.ERROR_CORRECTION_LEVEL, "NUMERIC");
        BitMatrix m = new Pdf417Writer().encode("1234567890", BarcodeFormat.PDF_417, 0, 0, hints);
        // start 17 + left indicator 17 + 2 data columns + right indicator 17 + stop 18 modules
        assertEquals(17 * 5 + 18, m.getWidth());
        assertEquals("1234567890", read(m, com.google.zxing.BarcodeFormat.PDF_417).getText());
        // a blank image holds no symbol
        byte[] white = new byte[100 * 100];
        java.util.Arrays.fill(white, (byte) 255);
        assertThrows(com.huawei.hms.scankit.aiscan.common.ScanException.class,
            () -> new Pdf417Reader().decode(new ThresholdBinarizer(new LuminanceSource(white, 100, 100)), null));
    }

    @Test
    public void dataMatrixSymbolSizesAndErrors() throws Exception {
        // the smallest symbol that holds the codewords, in the shape asked for
        assertEquals(12, Version.findVersion(5, EncodingOptions.DEFAULT, null, null, true).getSymbolWidth());
        assertEquals(8, Version.findVersion(5, EncodingOptions.FORCE_RECTANGLE, null, null, true).getSymbolHeight());
        assertEquals(144, Version.findVersion(1558, EncodingOptions.DEFAULT, null, null, true).getSymbolWidth());
        assertEquals(null, Version.findVersion(1559, EncodingOptions.DEFAULT, null, null, false));
        BitMatrix m = new BarcodeWriter().encode("ABC123", BarcodeFormat.DATA_MATRIX, 100, 100, null);
        assertEquals(com.google.zxing.BarcodeFormat.DATA_MATRIX,
            read(m, com.google.zxing.BarcodeFormat.DATA_MATRIX).getBarcodeFormat());
        // a macro 05 message (the hidden header literals match every text) reads back whole, in one block
        // and interleaved in several Reed-Solomon blocks
        String macro = "[)>\u001E05\u001DHELLO\u001E\u0004";
        assertEquals(macro, read(new BarcodeWriter().encode(macro, BarcodeFormat.DATA_MATRIX, 100, 100, null),
            com.google.zxing.BarcodeFormat.DATA_MATRIX).getText());
        String large = macro.replace("HELLO", String.join("", Collections.nCopies(60, "HELLO")));
        m = new BarcodeWriter().encode(large, BarcodeFormat.DATA_MATRIX, 400, 400, null);
        assertEquals(large, read(m, com.google.zxing.BarcodeFormat.DATA_MATRIX).getText());
        // a size that holds the symbol but not its margin of 4 grows to hold both
        BitMatrix bare = new BarcodeWriter().encode("ABC123", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        m = new BarcodeWriter().encode("ABC123", BarcodeFormat.DATA_MATRIX, bare.getWidth(), bare.getHeight(), null);
        assertEquals(bare.getWidth() + 8, m.getWidth());
        assertEquals(bare.getHeight() + 8, m.getHeight());
        assertTrue(m.get(4, 4) && !m.get(3, 4));
        assertThrows(IllegalArgumentException.class,
            () -> new BarcodeWriter().encode("ABC", BarcodeFormat.QR_CODE, 100, 100, null));
        assertThrows(IllegalArgumentException.class,
            () -> new BarcodeWriter().encode("", BarcodeFormat.DATA_MATRIX, 100, 100, null));
    }

    @Test
    public void code39And93RejectAllTextWithHiddenAlphabet() {
        assertThrows(IllegalArgumentException.class,
            () -> new Code39Writer().encode("ABC", BarcodeFormat.CODE_39, 200, 50, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code93Writer().encode("ABC", BarcodeFormat.CODE_93, 200, 50, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code39Writer().encode("ABC", BarcodeFormat.CODE_93, 200, 50, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code93Writer().encode("ABC", BarcodeFormat.CODE_39, 200, 50, null));
    }

    @Test
    public void codabarRoundTripAndRules() throws Exception {
        BitMatrix m = new CodabarWriter().encode("A12-$34B", BarcodeFormat.CODABAR, 300, 60, null);
        assertEquals("12-$34", read(m, com.google.zxing.BarcodeFormat.CODABAR).getText());
        // no start/stop given: A is added at both ends
        assertEquals("0123", read(new CodabarWriter().encode("0123", BarcodeFormat.CODABAR, 300, 60, null),
            com.google.zxing.BarcodeFormat.CODABAR).getText());
        // T, N, * and E are the other start/stop characters
        assertEquals("123", read(new CodabarWriter().encode("T123N", BarcodeFormat.CODABAR, 300, 60, null),
            com.google.zxing.BarcodeFormat.CODABAR).getText());
        // '/', ':', '+' and '.' take a wider pattern; other characters are refused
        assertEquals("1:2/3+4.5", read(new CodabarWriter().encode("A1:2/3+4.5B", BarcodeFormat.CODABAR, 300, 60, null),
            com.google.zxing.BarcodeFormat.CODABAR).getText());
        assertThrows(IllegalArgumentException.class,
            () -> new CodabarWriter().encode("A1#2B", BarcodeFormat.CODABAR, 300, 60, null));
        // a start character needs a matching stop character
        assertThrows(IllegalArgumentException.class,
            () -> new CodabarWriter().encode("A123", BarcodeFormat.CODABAR, 300, 60, null));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, "wide");
        assertThrows(IllegalArgumentException.class,
            () -> new CodabarWriter().encode("0123", BarcodeFormat.CODABAR, 300, 60, hints));
    }

    @Test
    public void itfRoundTripAndRules() throws Exception {
        BitMatrix m = new ItfWriter().encode("12345678", BarcodeFormat.ITF, 300, 60, null);
        assertEquals("12345678", read(m, com.google.zxing.BarcodeFormat.ITF).getText());
        assertThrows(IllegalArgumentException.class,
            () -> new ItfWriter().encode("123", BarcodeFormat.ITF, 300, 60, null));
        assertThrows(IllegalArgumentException.class,
            () -> new ItfWriter().encode("12", BarcodeFormat.EAN_8, 300, 60, null));
    }

    @Test
    public void ean8RoundTripAndChecks() throws Exception {
        BitMatrix m = new Ean8Writer().encode("9638507", BarcodeFormat.EAN_8, 200, 60, null);
        assertEquals("96385074", read(m, com.google.zxing.BarcodeFormat.EAN_8).getText());
        assertEquals(200, m.getWidth());
        new Ean8Writer().encode("96385074", BarcodeFormat.EAN_8, 200, 60, null);
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("96385075", BarcodeFormat.EAN_8, 200, 60, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("96a8507", BarcodeFormat.EAN_8, 200, 60, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("123", BarcodeFormat.EAN_8, 200, 60, null));
    }

    @Test
    public void upcAIsWrittenAsEan13WithLeadingZero() throws Exception {
        BitMatrix m = new ScanCodeWriter().encode("036000291452", BarcodeFormat.UPC_A, 200, 60, null);
        assertEquals("036000291452", read(m, com.google.zxing.BarcodeFormat.UPC_A).getText());
        // 11 digits get their check digit; a wrong one is refused
        m = new ScanCodeWriter().encode("03600029145", BarcodeFormat.UPC_A, 200, 60, null);
        assertEquals("036000291452", read(m, com.google.zxing.BarcodeFormat.UPC_A).getText());
        assertThrows(IllegalArgumentException.class,
            () -> new ScanCodeWriter().encode("036000291453", BarcodeFormat.UPC_A, 200, 60, null));
        assertThrows(IllegalArgumentException.class,
            () -> new ScanCodeWriter().encode("400638133393", BarcodeFormat.EAN_13, 200, 60, null));
    }

    @Test
    public void aztecShiftToUpperIsWritten() {
        // latch to lower and 'a', then shift to upper (code 28) and 'A': every counted bit is written
        EncoderState state = EncoderState.INITIAL_STATE.switchMode(1, 2).addBinaryShift(0, 2);
        BitArray bits = state.encode(new byte[0]);
        assertEquals(state.getCost(), bits.getSize());
        int shiftAndValue = 0;
        for (int i = 10; i < 20; i++) {
            shiftAndValue = shiftAndValue << 1 | (bits.get(i) ? 1 : 0);
        }
        assertEquals(28 << 5 | 2, shiftAndValue);
    }
}
