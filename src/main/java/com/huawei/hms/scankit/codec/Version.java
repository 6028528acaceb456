/*
 * Holds a table of symbol layouts and picks the one with the fewest total codewords that still
 * fits a given count. Each entry stores a rectangle flag, total and data codeword counts, a width
 * and height, and a bitsPerUnit value that selects a horizontal and a vertical factor. findVersion
 * walks the table, whose totals never decrease, skipping entries that break the shape or size
 * limits. The size getters multiply width and height by those factors to get the data size, then
 * add a border of two per factor to get the symbol size.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

public class Version {

    static final Version[] EMPTY = new Version[0];

    private final boolean rectangular;
    public final int width;
    public final int height;
    private final int totalCodewords;
    private final int dataCodewords;
    private final int bitsPerUnit;
    /**
     * The six-argument constructor fills these two with the total and data counts, which gives
     * those entries a blockCapacity of 1.
     */
    private final int eccPerBlock;
    private final int eccPerBlockAlt;
    /**
     * Argument order is flag, total, data, width, height, bitsPerUnit: (false, 3, 5, 8, 8, 1) has
     * 3 total and 5 data codewords on an 8 by 8 grid. Entries with two extra values set
     * eccPerBlock and eccPerBlockAlt directly.
     */
    private static Version[] VERSIONS = {
            new Version(false, 3, 5, 8, 8, 1),
            new Version(false, 5, 7, 10, 10, 1),
            new Version(true, 5, 7, 16, 6, 1),
            new Version(false, 8, 10, 12, 12, 1),
            new Version(true, 10, 11, 14, 6, 2),
            new Version(false, 12, 12, 14, 14, 1),
            new Version(true, 16, 14, 24, 10, 1),
            new Version(false, 18, 14, 16, 16, 1),
            new Version(false, 22, 18, 18, 18, 1),
            new Version(true, 22, 18, 16, 10, 2),
            new Version(false, 30, 20, 20, 20, 1),
            new Version(true, 32, 24, 16, 14, 2),
            new Version(false, 36, 24, 22, 22, 1),
            new Version(false, 44, 28, 24, 24, 1),
            new Version(true, 49, 28, 22, 14, 2),
            new Version(false, 62, 36, 14, 14, 4),
            new Version(false, 86, 42, 16, 16, 4),
            new Version(false, 114, 48, 18, 18, 4),
            new Version(false, 144, 56, 20, 20, 4),
            new Version(false, 174, 68, 22, 22, 4),
            new Version(false, 204, 84, 24, 24, 4, 102, 42),
            new Version(false, 280, 112, 14, 14, 16, 140, 56),
            new Version(false, 368, 144, 16, 16, 16, 92, 36),
            new Version(false, 456, 192, 18, 18, 16, 114, 48),
            new Version(false, 576, 224, 20, 20, 16, 144, 56),
            new Version(false, 696, 272, 22, 22, 16, 174, 68),
            new Version(false, 816, 336, 24, 24, 16, 136, 56),
            new Version(false, 1050, 408, 18, 18, 36, 175, 68),
            new Version(false, 1304, 496, 20, 20, 36, 163, 62),
            new Version(false, 1558, 620, 22, 22, 36, -1, 62) {
                // The last entry returns 10 rather than dividing its total by its eccPerBlock of
                // -1.
                @Override
                public int blockCapacity() {
                    return 10;
                }

                // Returns 156 for k up to 8 and 155 above that, where other entries return one
                // fixed value.
                @Override
                public int getEccPerBlock(int k) {
                    return k <= 8 ? 156 : 155;
                }
            }
    };

    /**
     * Reuses the total and data codeword counts as eccPerBlock and eccPerBlockAlt.
     */
    public Version(boolean rectangular, int totalCodewords, int dataCodewords, int width, int height, int bitsPerUnit) {
        this(rectangular, totalCodewords, dataCodewords, width, height, bitsPerUnit, totalCodewords, dataCodewords);
    }

    Version(boolean rectangular, int totalCodewords, int dataCodewords, int width, int height, int bitsPerUnit, int eccPerBlock, int eccPerBlockAlt) {
        this.rectangular = rectangular;
        this.totalCodewords = totalCodewords;
        this.dataCodewords = dataCodewords;
        this.width = width;
        this.height = height;
        this.bitsPerUnit = bitsPerUnit;
        this.eccPerBlock = eccPerBlock;
        this.eccPerBlockAlt = eccPerBlockAlt;
    }

    /**
     * Returns the first entry that passes the filters. With 9 tokens and no limits that is the
     * rectangular (10, 11) entry; FORCE_SQUARE skips it and returns (12, 12), whose symbol is 16
     * by 16.
     */
    public static Version findVersion(int dataTokenCount, EncodingOptions encodingOptions, GridPoint minSize, GridPoint maxSize, boolean fail) {
        for (Version version : VERSIONS) {
            if (encodingOptions == EncodingOptions.FORCE_SQUARE && version.rectangular) {
                continue;
            }
            if (encodingOptions == EncodingOptions.FORCE_RECTANGLE && !version.rectangular) {
                continue;
            }
            // Symbol width is compared with the row of minSize and symbol height with its column,
            // and maxSize is checked the same way; a null bound sets no limit.
            if (minSize != null && (version.getSymbolWidth() < minSize.getRow() || version.getSymbolHeight() < minSize.getColumn())) {
                continue;
            }
            if (maxSize != null && (version.getSymbolWidth() > maxSize.getRow() || version.getSymbolHeight() > maxSize.getColumn())) {
                continue;
            }

            if ((dataTokenCount <= version.totalCodewords)) {
                return version;
            }
        }
        // When no entry fits, fail decides between returning null and throwing with the token
        // count in the message.
        if (!fail) {
            return null;
        }
        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + dataTokenCount);
    }

    /**
     * bitsPerUnit 2 gives a factor of 2 across but 1 down, 4 gives 2 by 2, and any value outside
     * the listed cases throws.
     */
    private int horizontalFactor() {
        switch (bitsPerUnit) {
            case 1:
                return 1;
            case 2:
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
    }

    private int verticalFactor() {
        switch (bitsPerUnit) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
    }

    public final int getTotalCodewords() {
        return totalCodewords;
    }

    /**
     * Returns the same value as getTotalCodewords.
     */
    public final int getDataCapacity() {
        return getTotalCodewords();
    }

    public int getEccPerBlock(int k) {
        return this.eccPerBlock;
    }

    public final int getDataCodewords() {
        return dataCodewords;
    }

    /**
     * Ignores k; the only entry whose getEccPerBlock depends on k is the last one.
     */
    public final int getEccPerBlockAlt(int k) {
        return eccPerBlockAlt;
    }

    /**
     * Integer division: the (204, 84) entry gives 204 / 102 = 2.
     */
    public int blockCapacity() {
        return totalCodewords / eccPerBlock;
    }

    public final int getDataHeight() {
        return height * verticalFactor();
    }

    public final int getDataWidth() {
        return width * horizontalFactor();
    }

    public final int getSymbolHeight() {
        return getDataHeight() + 2 * verticalFactor();
    }

    /**
     * For (true, 10, 11, 14, 6, 2) the data size is 28 by 6 and the symbol size 32 by 8.
     */
    public final int getSymbolWidth() {
        return getDataWidth() + 2 * horizontalFactor();
    }

    /**
     * Joins a shape label, the width and height, the symbol size, the data size, and the total and
     * data codeword counts.
     */
    @Override
    public final String toString() {
        return (rectangular ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern()) +
                StringDecryptor._se_v1("").intern() + width + 'x' +
                height + StringDecryptor._se_v1("").intern() + getSymbolWidth()
                + 'x' + getSymbolHeight() +
                StringDecryptor._se_v1("").intern() + getDataWidth() +
                'x' + getDataHeight() +
                StringDecryptor._se_v1("").intern() + totalCodewords +
                '+' + dataCodewords;
    }
}
