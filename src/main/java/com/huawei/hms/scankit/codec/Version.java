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
    private final int eccPerBlock;
    private final int eccPerBlockAlt;
    private static Version[] VERSIONS = EMPTY;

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

    public static Version findVersion(int dataTokenCount, EncodingOptions encodingOptions, GridPoint minSize, GridPoint maxSize, boolean fail) {
        for (Version version : VERSIONS) {
            if (encodingOptions == EncodingOptions.FORCE_SQUARE && version.rectangular) {
                continue;
            }
            if (encodingOptions == EncodingOptions.FORCE_RECTANGLE && !version.rectangular) {
                continue;
            }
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
        if (!fail) {
            return null;
        }
        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + dataTokenCount);
    }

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

    public final int getDataCapacity() {
        return getTotalCodewords();
    }

    public int getEccPerBlock(int k) {
        return this.eccPerBlock;
    }

    public final int getDataCodewords() {
        return dataCodewords;
    }

    public final int getEccPerBlockAlt(int k) {
        return eccPerBlockAlt;
    }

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

    public final int getSymbolWidth() {
        return getDataWidth() + 2 * horizontalFactor();
    }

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
