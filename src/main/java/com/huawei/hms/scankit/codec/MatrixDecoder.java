/*
 * Settles a mode for each cell of a grid of scan rows, where slots 0 and count+1 hold two outer
 * reference rows and slots 1..count hold inner rows. `decode` filters the two outer rows, then
 * repeats `runPass`. Each pass copies a shared outer mode down a column (`propagateEdges`), walks
 * each column inward from both outer rows to adopt the expected mode and count inconsistent cells,
 * then lets remaining inconsistent cells borrow a mode from nearby consistent cells. Every inner
 * row must be set with `setRow` before `decode`, because the passes dereference slots 1..count
 * without null checks.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Formatter;

final class MatrixDecoder {

    private ScanOptions options;
    private final GridDimensions dimensions;
    private final ScanGrid[] rows;
    private final int count;

    MatrixDecoder(GridDimensions bounds, ScanOptions options) {
        this.dimensions = bounds;
        this.count = bounds.getCount();
        this.options = options;
        // Two slots are added so that index 0 and index count+1 hold the outer rows. For example,
        // a count of 5 gives an array of length 7.
        this.rows = new ScanGrid[this.count + 2];
    }

    /**
     * Walks one step of a column for `countForward` and `countBackward`. A null or already
     * consistent cell leaves the run count unchanged. An inconsistent cell that can take
     * expectedMode is switched to it and resets the count to 0; one that cannot adds 1.
     */
    private static int trackRun(int expectedMode, int mismatchCount, Cluster cell) {
        if (cell == null) {
            return mismatchCount;
        }
        if (!cell.matchesCurrentMode()) {
            if (cell.matchesMode(expectedMode)) {
                cell.setMode(expectedMode);
                return 0;
            }
            return mismatchCount + 1;
        }
        return mismatchCount;
    }

    // Takes the mode of the first matching cell in this row and the rows on either side, up to two cells away.
    private void tryNeighbors(int row, int col, Cluster[] rowCells) {
        Cluster[] above = this.rows[row - 1].getCells();
        // When the slot below is empty, for example the last inner row with no bottom outer row,
        // the row above is used twice.
        Cluster[] below = this.rows[row + 1] != null ? this.rows[row + 1].getCells() : above;

        Cluster[] neighbors = new Cluster[14];
        neighbors[2] = above[col];
        neighbors[3] = below[col];

        if (col > 0) {
            neighbors[0] = rowCells[col - 1];
            neighbors[4] = above[col - 1];
            neighbors[5] = below[col - 1];
        }

        if (col > 1) {
            neighbors[8] = rowCells[col - 2];
            neighbors[10] = above[col - 2];
            neighbors[11] = below[col - 2];
        }

        if (col < rowCells.length - 1) {
            neighbors[1] = rowCells[col + 1];
            neighbors[6] = above[col + 1];
            neighbors[7] = below[col + 1];
        }

        if (col < rowCells.length - 2) {
            neighbors[9] = rowCells[col + 2];
            neighbors[12] = above[col + 2];
            neighbors[13] = below[col + 2];
        }

        // Checking in index order makes nearer candidates win. The order is same row ±1, straight
        // above and below, the four diagonals, same row ±2, then above and below at ±2.
        for (int i = 0; i < 14; i++) {
            if (copyMatch(rowCells[col], neighbors[i])) {
                return;
            }
        }
    }

    /**
     * Null outer rows are left alone. A row that is not a `Pdf417RowReader` is reported as a
     * `ScanException` instead of a `ClassCastException`.
     */
    private void initializeRow(ScanGrid row) throws ScanException {
        if (row != null) {
            try {
                ((Pdf417RowReader) row).filterCells(this.dimensions);
            } catch (ClassCastException e) {
                throw ScanException.getInstance();
            }
        }
    }

    /**
     * Copies the mode only from a cell that is itself consistent and reports the same column value
     * as the target.
     */
    private static boolean copyMatch(Cluster target, Cluster source) {
        if (source == null) {
            return false;
        }
        if (source.matchesCurrentMode() && source.getColumn() == target.getColumn()) {
            target.setMode(source.getMode());
            return true;
        }
        return false;
    }

    /**
     * Returns the inconsistency count measured before neighbour repair, so the effect of the
     * repair shows only in the next pass's count. A zero count skips the repair.
     */
    private int runPass() {
        int penalty = correctAndCount();
        if (penalty == 0) {
            return 0;
        }
        for (int r = 1; r < this.count + 1; r++) {
            Cluster[] cells = this.rows[r].getCells();
            for (int c = 0; c < cells.length; c++) {
                if (cells[c] != null && !cells[c].matchesCurrentMode()) {
                    tryNeighbors(r, c, cells);
                }
            }
        }
        return penalty;
    }

    private int correctAndCount() {
        propagateEdges();
        int forward = countForward();
        int backward = countBackward();
        return forward + backward;
    }

    /**
     * Runs only when both outer rows exist. A column is rewritten only where both outer cells
     * agree on a mode. Inner cells that stay inconsistent after taking that mode are set to null,
     * so later counts and repairs skip them.
     */
    private void propagateEdges() {
        if (this.rows[0] == null || this.rows[this.count + 1] == null) {
            return;
        }
        Cluster[] topRow = this.rows[0].getCells();
        Cluster[] bottomRow = this.rows[this.count + 1].getCells();
        for (int c = 0; c < topRow.length; c++) {
            if (topRow[c] != null && bottomRow[c] != null && topRow[c].getMode() == bottomRow[c].getMode()) {
                for (int r = 1; r <= this.count; r++) {
                    Cluster cluster = this.rows[r].getCells()[c];
                    if (cluster != null) {
                        cluster.setMode(topRow[c].getMode());
                        if (!cluster.matchesCurrentMode()) {
                            this.rows[r].getCells()[c] = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each top-row cell, walks down from row 1. The walk stops once the run count reaches 2,
     * and since adoption resets it, failures separated by a fix do not stop it. Example: fail,
     * fix, fail gives counts 1, 0, 1, and the walk goes on.
     */
    private int countForward() {
        if (this.rows[0] == null) {
            return 0;
        }
        Cluster[] topRow = this.rows[0].getCells();
        int errors = 0;
        for (int c = 0; c < topRow.length; c++) {
            if (topRow[c] != null) {
                int expectedMode = topRow[c].getMode();
                int mismatchCount = 0;
                for (int r = 1; r < this.count + 1 && mismatchCount < 2; r++) {
                    Cluster cell = this.rows[r].getCells()[c];
                    if (cell != null) {
                        mismatchCount = trackRun(expectedMode, mismatchCount, cell);
                        if (!cell.matchesCurrentMode()) {
                            errors++;
                        }
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Starts at the bottom outer row itself (r = count + 1) and moves up to row 1, counting
     * inconsistent cells with the same two-failure stop rule as the forward walk.
     */
    private int countBackward() {
        if (this.rows[this.count + 1] == null) {
            return 0;
        }
        Cluster[] bottomRow = this.rows[this.count + 1].getCells();
        int errors = 0;
        for (int c = 0; c < bottomRow.length; c++) {
            if (bottomRow[c] != null) {
                int expectedMode = bottomRow[c].getMode();
                int mismatchCount = 0;
                for (int r = this.count + 1; r > 0 && mismatchCount < 2; r--) {
                    Cluster cell = this.rows[r].getCells()[c];
                    if (cell != null) {
                        mismatchCount = trackRun(expectedMode, mismatchCount, cell);
                        if (!cell.matchesCurrentMode()) {
                            errors++;
                        }
                    }
                }
            }
        }
        return errors;
    }

    int getCount() {
        return count;
    }

    ScanGrid getRow(int index) {
        return rows[index];
    }

    void setRow(int index, ScanGrid row) {
        rows[index] = row;
    }

    void setOptions(ScanOptions options) {
        this.options = options;
    }

    int getWidth() {
        return dimensions.getWidth();
    }

    int getHeight() {
        return dimensions.getHeight();
    }

    ScanOptions getOptions() {
        return options;
    }

    ScanGrid[] decode() throws ScanException {
        // The outer rows are filtered first because `propagateEdges` and both counting walks read
        // their modes.
        initializeRow(rows[0]);
        initializeRow(rows[count + 1]);
        int pass = 928;
        // Repeat passes as long as the number of uncorrected cells keeps falling.
        while (true) {
            int corrected = runPass();
            // Example: pass counts 12, then 5, then 5. The third pass stops the loop because 5 is
            // not below 5. A first count of 0 stops at once, and the starting bound of 928 lets
            // any smaller first count continue.
            if (corrected <= 0 || corrected >= pass) {
                break;
            }
            pass = corrected;
        }
        return rows;
    }

    @Override
    public String toString() {
        // The column count comes from the top outer row, or from the bottom one when the top is
        // absent.
        ScanGrid row = rows[0];
        if (row == null) {
            row = rows[count + 1];
        }
        try (Formatter formatter = new Formatter()) {
            for (int col = 0; col < row.getCells().length; col++) {
                formatter.format(StringDecryptor.decrypt("").intern(), col);
                // Writes one entry per row slot. A missing row or cell uses a fixed format, and a
                // present cell writes its mode and row.
                for (int r = 0; r < count + 2; r++) {
                    if (rows[r] == null) {
                        formatter.format(StringDecryptor.decrypt("").intern());
                    } else {
                        Cluster cell = rows[r].getCells()[col];
                        if (cell == null) {
                            formatter.format(StringDecryptor.decrypt("").intern());
                        } else {
                            formatter.format(StringDecryptor.decrypt("").intern(), cell.getMode(), cell.getRow());
                        }
                    }
                }
                formatter.format(StringDecryptor.decrypt("").intern());
            }
            return formatter.toString();
        }
    }

}
