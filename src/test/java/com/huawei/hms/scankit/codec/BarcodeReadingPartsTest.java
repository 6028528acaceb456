/*
 * Tests the reading steps that sit below a full decode. A threshold binarizer turns images into
 * black rows and crops, UPC-E middle decoding and quiet-zone checks run on a row copied from a
 * ZXing-written code, and PDF417 row-indicator cells become symbol metadata. barImage builds the
 * synthetic images as one black vertical band on white, and leftIndicators builds the PDF417 row
 * readers with their cells filled in order.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.oned.UPCEWriter;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import org.junit.Test;

import java.util.Arrays;

/** The binarizer and the row pieces of the UPC-E and PDF417 readers. */
public class BarcodeReadingPartsTest {

    /**
     * Builds a row-major width×height buffer indexed y*width+x that is white (255) except for
     * columns from to to-1, which are 0 on every row. For example, barImage(100, 3, 40, 50)
     * darkens x=40..49 on all three rows.
     */
    private static LuminanceSource barImage(int width, int height, int from, int to) {
        byte[] lum = new byte[width * height];
        Arrays.fill(lum, (byte) 255);
        for (int y = 0; y < height; y++) {
            for (int x = from; x < to; x++) {
                lum[y * width + x] = 0;
            }
        }
        return new LuminanceSource(lum, width, height);
    }

    @Test
    public void thresholdBinarizerMarksDarkPixels() throws Exception {
        ThresholdBinarizer binarizer = new ThresholdBinarizer(barImage(100, 3, 40, 50));
        // For this band both invert values must yield the same black pixels, x=40..49, so the flag
        // does not swap black and white here.
        for (int invert = 0; invert <= 1; invert++) {
            BitArray row = binarizer.getBlackRow(1, invert);
            for (int x = 0; x < 100; x++) {
                assertEquals("x=" + x + " invert=" + invert, x >= 40 && x < 50, row.get(x));
            }
        }
        // Cropping from x=20 shifts every column by 20, so the band at 40..49 lands at 20..29:
        // column 25 is black and column 35 is white.
        ThresholdBinarizer cropped = binarizer.crop(20, 0, 60, 2);
        assertEquals(60, cropped.getWidth());
        assertEquals(2, cropped.getHeight());
        assertTrue(cropped.getBlackRow(0, 0).get(25));
        assertFalse(cropped.getBlackRow(0, 0).get(35));
        // rows narrower than the 45-pixel window are refused
        assertThrows(ScanException.class, () -> new ThresholdBinarizer(barImage(44, 1, 10, 20)).getBlackRow(0, 0));
        assertThrows(IllegalArgumentException.class, () -> new ThresholdBinarizer(null));
    }

    @Test
    public void upcEDigitsAndNumberSystemRead() throws Exception {
        // ZXing's UPCEWriter gives the modules for 01234565, and they are copied into a row with
        // 10 white modules before and after. The 51-module code therefore fills bits 10..60.
        boolean[] code = new UPCEWriter().encode("01234565");
        BitArray row = new BitArray(code.length + 20);
        for (int i = 0; i < code.length; i++) {
            if (code[i]) {
                row.setBit(i + 10);
            }
        }
        UpcEReader reader = new UpcEReader();
        StringBuilder digits = new StringBuilder();
        // the six digits are read; the number system and check digit come from their parity
        assertEquals(55, reader.decodeMiddle(row, new int[] {10, 13}, digits));
        assertEquals("01234565", digits.toString());
        assertThrows(ScanException.class, () -> reader.decodeMiddle(row, new int[] {0, 3}, new StringBuilder()));
        // the UPC-A fill digits are hidden literals, so only the UPC-E digits remain
        assertEquals("01234565", UpcEReader.convertToUpcA("01234565"));
        // Bits 61..64 lie past the last bar, so they are white and pass. Bits 20..30 cross bars
        // and fail.
        assertTrue(reader.verifyQuietZone(61, 64, row));
        assertFalse(reader.verifyQuietZone(20, 30, row));
    }

    /**
     * Puts value i into cell i, with the third Cluster argument cycling through 0, 3 and 6 by i%3,
     * inside a 50-wide, 9-high bounding box.
     */
    private static Pdf417RowReader leftIndicators(int... values) {
        Pdf417RowReader reader = new Pdf417RowReader(new BoundingBox(new ScanPoint(0, 0), new ScanPoint(0, 9),
            new ScanPoint(50, 0), new ScanPoint(50, 9)), true);
        for (int i = 0; i < values.length; i++) {
            reader.setCell(i, new Cluster(0, 17, (i % 3) * 3, values[i]));
        }
        return reader;
    }

    @Test
    public void pdf417RowIndicatorsGiveMetadata() throws Exception {
        // row 0: upper row count 1*3+1; row 1: level 7/3 and lower part 7%3; row 2: 2+1 columns
        Pdf417RowReader reader = leftIndicators(1, 7, 2);
        // From cells 1, 7 and 2: the row count code is 1*3+1=4, the error level is 7/3=2, the row
        // mod is 7%3=1, and the row count is 4+1=5. The third cell gives getRowIndex 3.
        Pdf417Metadata metadata = reader.detectMetadata();
        assertEquals(3, metadata.getRowIndex());
        assertEquals(4, metadata.getRowCountCode());
        assertEquals(1, metadata.getRowMod());
        assertEquals(2, metadata.getErrorLevel());
        assertEquals(5, metadata.getRowCount());
        // The three filled cells count 1 each, and the other two of the five entries count 0.
        assertArrayEquals(new int[] {1, 1, 1, 0, 0}, leftIndicators(1, 7, 2).countCodewords());
        // a second row-0 cell that votes for another value loses against the majority and is dropped
        Pdf417RowReader outvoted = leftIndicators(1, 7, 2, 1, 7, 2, 5);
        outvoted.detectMetadata();
        // Cell 6 sits at a row-0 position (6%3=0) but holds 5 against the 1 in cells 0 and 3, so
        // it is cleared. Cell 3 survives and reports row 1.
        assertNull(outvoted.getCell(6));
        assertEquals(1, outvoted.getCell(3).getRow());
        // With only two cells the third indicator is absent, so no metadata is built.
        assertNull(leftIndicators(1, 7).detectMetadata());
        // 5-1-3 is 1, and cell 1 is filled, so the nearest cell is cell 1 itself.
        assertEquals(reader.getCell(1), reader.getNearestCell(5 - 1 - 3));
    }
}
