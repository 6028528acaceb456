/*
 * Turns a subclass's encoded module pattern into a BitMatrix barcode image. encode checks the
 * content and the requested size, takes the margin from the hints or the default, asks encodeBits
 * for one boolean per module, then lets renderMatrix scale and centre those modules as full-height
 * bars.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public abstract class AbstractBarcodeWriter implements Writer {

    /**
     * Writes runs as alternating bars starting with bit, advancing from pos, and returns the total
     * width written; runs {2,1,3} with bit true write TTFTTTT... as TT, F, TTT and return 6.
     */
    protected static int fillRuns(boolean[] dst, int pos, int[] runs, boolean bit) {
        int length = 0;
        for (int r : runs) {
            for (int i = 0; i < r; i++) {
                dst[pos++] = bit;
            }
            length += r;
            bit = !bit;
        }
        return length;
    }

    private static BitMatrix renderMatrix(boolean[] bits, int maxW, int maxH, int margin) {
        int codeW = bits.length;
        int fullW = Math.max(maxW, codeW + margin);
        int fullH = Math.max(1, maxH);
        // Every module gets the same whole number of columns, so leftover width goes to the sides;
        // with 95 modules, margin 10 and maxW 300, fullW is 300, barW is 300/105 = 2 and offX is
        // (300-190)/2 = 55.
        int barW = fullW / (codeW + margin);
        int offX = (fullW - codeW * barW) / 2;
        BitMatrix out = new BitMatrix(fullW, fullH);
        // Only true modules are painted, each across the full height.
        for (int i = 0, x = offX; i < codeW; i++, x += barW) {
            if (bits[i]) {
                out.setRegion(x, 0, barW, fullH);
            }
        }
        return out;
    }

    public abstract boolean[] encodeBits(String content);

    public int getDefaultMargin() {
        return 10;
    }

    @Override
    public BitMatrix encode(String content, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (content.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + width + "" + height);
        }
        int margin = getDefaultMargin();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            try {
                // A hint value that is not an integer is rethrown as IllegalArgumentException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
            }
        }
        boolean[] code = encodeBits(content);
        return renderMatrix(code, width, height, margin);
    }
}
