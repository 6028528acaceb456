package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringFog;

import java.util.Arrays;

/**
 * A two-dimensional array of bytes representing the resulting matrix.
 */
public final class ByteMatrix {
    private final byte[][] bytes;

    private final int width;

    private final int height;

    public ByteMatrix(int width, int height) {
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        try {
            if (com.huawei.hms.scankit.util.ArrayIndexUtils.isValidIndex(bytes, y)
                    && com.huawei.hms.scankit.util.ArrayIndexUtils.isValidByteIndex(bytes[y], x)) {
                return bytes[y][x];
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Initializes the bitmap
     *
     * @param value default value
     */
    public void clear(byte value) {
        for (byte[] bytes : bytes) {
            Arrays.fill(bytes, value);
        }
    }

    /**
     * The x and y in this order.
     *
     * @param x x Modular coordinates.
     * @param y y Modular coordinates.
     * @param value value to store, narrowed to a byte.
     */
    public void set(int x, int y, int value) {
        try {
            if (com.huawei.hms.scankit.util.ArrayIndexUtils.isValidIndex(bytes, y)
                    && com.huawei.hms.scankit.util.ArrayIndexUtils.isValidByteIndex(bytes[y], x)) {
                bytes[y][x] = (byte) value;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * The x and y in this order.
     *
     * @param x x Modular coordinates.
     * @param y y Modular coordinates.
     * @param value stored as {@code 1} when true, {@code 0} when false.
     */
    public void set(int x, int y, boolean value) {
        try {
            if (com.huawei.hms.scankit.util.ArrayIndexUtils.isValidIndex(bytes, y)
                    && com.huawei.hms.scankit.util.ArrayIndexUtils.isValidByteIndex(bytes[y], x)) {
                bytes[y][x] = (byte) (value ? 1 : 0);
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public byte[][] getArray() {
        return bytes;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Renders the matrix row by row, one token per cell for 0, 1 and any other value.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesRow = bytes[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesRow[x]) {
                    case 0:
                        result.append(StringFog.decrypt("").intern());
                        break;
                    case 1:
                        result.append(StringFog.decrypt("").intern());
                        break;
                    default:
                        result.append(StringFog.decrypt("").intern());
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
