/*
 * Fixed x bounds for columns and y bounds for rows, set once at construction and read through
 * getters.
 */
package com.huawei.hms.scankit.codec;

/**
 * Bounds of a PDF417 symbol: columns (x) and rows (y).
 */
public final class Region {
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;

    /**
     * Arguments come as the x pair then the y pair, with the minimum first in each.
     */
    public Region(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }
}
