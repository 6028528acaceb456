package com.huawei.hms.scankit.codec;

/**
 * A Data Matrix symbol size bound (the size hints).
 */
public final class GridPoint {
    private final int row;
    private final int column;

    public GridPoint(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
