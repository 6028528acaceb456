/*
 * Holds a start/end span with column and row numbers and a mode value that stays -1 until it is
 * set or computed.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

final class Cluster {

    Cluster(int start0, int end0, int colNumber, int rowNumber) {

        this.start = start0;
        this.end = end0;
        this.column = colNumber;
        this.row = rowNumber;
        this.mode = -1;
    }

    private final int column;
    private final int row;
    private final int start;
    private final int end;
    private int mode;

    int getColumn() {
        return column;
    }

    /**
     * True when mode mod 3, times 3, equals the column; -1 never matches.
     */
    boolean matchesMode(int modeToMatch) {
        return modeToMatch != -1 && column == modeToMatch % 3 * 3;
    }

    int getEnd() {
        return end;
    }

    void setMode(int modeValue) {
        this.mode = modeValue;
    }

    int getMode() {
        return mode;
    }

    int getStart() {
        return start;
    }

    int getRow() {
        return row;
    }

    int getLength() {
        return end - start;
    }

    boolean matchesCurrentMode() {
        return this.matchesMode(mode);
    }

    /**
     * For row 65 and column 6 this gives 2 * 3 + 2 = 8, and 8 mod 3 * 3 = 6 matches the column;
     * for non-negative columns, matchesCurrentMode holds right after this call only for columns 0,
     * 3 and 6.
     */
    void computeMode() {
        mode = row / 30 * 3 + column / 3;
    }

    @Override
    public String toString() {
        return mode + StringDecryptor._se_v1("").intern() + row;
    }
}
