package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Arrays;

/**
 * Represents a 2D matrix of bits.
 * Internally the bits are represented in a 1-D array of 32-bit ints. However, each row begins with a new int.
 * The ordering of bits is row-major. Within each int, the least significant bits are used first, meaning they represent lower x values.
 */
public final class BitMatrix implements Cloneable {
    private final int width;
    private final int height;
    private final int rowSize;
    private final int[] bits;

    public BitMatrix(final int dimension) {
        this(dimension, dimension);
    }

    public BitMatrix(final int width, final int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("")
                    .intern());
        }
        this.width = width;
        this.height = height;
        this.rowSize = (width + 31) / 32;
        bits = new int[rowSize * height];
    }

    public BitMatrix(final int width, final int height, final int rowSize, final int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    /**
     * @param y The row to retrieve
     * @param row An optional caller-allocated BitArray, will be allocated if null or too small
     * @return The resulting BitArray - this reference should always be used even when passing your own row
     */
    public BitArray getRow(final int y, BitArray row) {
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clearAll();
        }
        int offset = y * rowSize;
        for (int x = 0; x < rowSize; x++) {
            row.setWord(x * 32, bits[offset + x]);
        }
        return row;
    }

    /**
     * @param setText text for a set bit
     * @param unsetText text for an unset bit
     * @param lineSeparator text appended after each row
     * @return the text form of the matrix
     */
    private String buildText(final String setText, final String unsetText, final String lineSeparator) {
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean isSet = get(x, y);
                result.append(isSet ? setText : unsetText);
            }
            result.append(lineSeparator);
        }
        return result.toString();
    }

    /**
     * @param y The row to set
     * @param row The {@link BitArray} to copy from
     */
    public void setRow(final int y, final BitArray row) {
        int []rowBits = row.getBitsArray();
        System.arraycopy(rowBits, 0, bits, y * rowSize, rowSize);
    }

    /**
     * @param setText text for a set bit
     * @param unsetText text for an unset bit
     * @return the text form of the matrix
     */
    public String toText(final String setText, final String unsetText) {
        return buildText(setText, unsetText, StringDecryptor.decrypt("")
                .intern());
    }

    public boolean get(final int x, final int y) {
        int offset = y * rowSize + (x / 32);
        boolean isValidSize = com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(bits, offset);
        return isValidSize && ((bits[offset] >>> (x & 0x1F)) & 1) != 0;
    }

    public void clear() {
        int max = bits.length;
        for (int i = 0; i < max; i++) {
            bits[i] = 0;
        }
    }

    public void flip(final int x, final int y) {
        int offset = y * rowSize + (x / 32);
        boolean isValidSize = com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(bits, offset);
        if (isValidSize) {
            bits[offset] ^= 1 << (x & 0x1F);
        }
    }

    /**
     * flips every bit
     */
    public BitMatrix invert() {
        int[] newBits = new int[bits.length];
        for (int i = 0; i < bits.length; i++) {
            newBits[i] = ~bits[i];
        }
        return new BitMatrix(width, height, rowSize, newBits);
    }

    public void set(final int x, final int y) {
        int offset = y * rowSize + (x / 32);
        boolean isValidSize = com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(bits, offset);
        if (isValidSize) {
            bits[offset] |= 1 << (x & 0x1F);
        }
    }

    /**
     * @param left The horizontal position to begin at (inclusive)
     * @param top The vertical position to begin at (inclusive)
     * @param width The width of the region
     * @param height The height of the region
     */
    public void setRegion(final int left, int top, final int width, final int height) {
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("")
                    .intern());
        }
        if (height < 1 || width < 1) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("")
                    .intern());
        }
        int right = left + width;
        int bottom = top + height;
        if (bottom > this.height || right > this.width) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("")
                    .intern());
        }
        for (; top < bottom; top++) {
            int offset = top * rowSize;
            for (int x = left; x < right; x++) {
                bits[offset + (x / 32)] |= 1 << (x & 0x1F);
            }
        }
    }

    @Override
    public BitMatrix clone() {
        return new BitMatrix(width, height, rowSize, bits.clone());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Rotates the matrix by 180 degrees by reversing each row and swapping rows from top and bottom.
     */
    public void rotate180() {
        int height = getWidth();
        int width = getHeight();
        BitArray topRow = new BitArray(height);
        BitArray bottomRow = new BitArray(height);
        for (int i = 0; i < (width + 1) / 2; i++) {
            topRow = getRow(i, topRow);
            int j = width - 1 - i;
            bottomRow = getRow(j, bottomRow);
            topRow.reverse();
            bottomRow.reverse();
            setRow(i, bottomRow);
            setRow(j, topRow);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof BitMatrix)) {
            return false;
        }
        BitMatrix other = (BitMatrix) o;
        return width == other.width && height == other.height && rowSize == other.rowSize && Arrays.equals(bits, other.bits);
    }

    @Override
    public int hashCode() {
        int hash = width;
        hash = 31 * hash + width;
        hash = 31 * hash + height;
        hash = 31 * hash + rowSize;
        hash = 31 * hash + Arrays.hashCode(bits);
        return hash;
    }

    @Override
    public String toString() {
        return toText(StringDecryptor.decrypt("")
                .intern(), StringDecryptor.decrypt("")
                .intern());
    }

}
