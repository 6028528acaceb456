/*
 * Works on the row indicator cells of one side of a PDF417 symbol; the left flag selects the side,
 * and the right side shifts every mode by 2. detectMetadata sorts each cell's row value mod 30
 * into four collectors by mode % 3, builds Pdf417Metadata from them and then clears cells that
 * disagree with it. countCodewords runs detectMetadata, then pruneOutOfRange, and counts the cells
 * left for each mode. filterCells is a separate pass: it takes existing metadata and clears cells
 * whose modes break upward order between the box's top and bottom. All passes change the shared
 * cell array from ScanGrid in place.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

final class Pdf417RowReader extends ScanGrid {
    private final boolean left;

    Pdf417RowReader(BoundingBox box, boolean isLeft) {
        super(box);
        this.left = isLeft;
    }

    /**
     * Clears each non-null cell whose mode is above the metadata row count, or whose row value
     * fails the metadata check chosen by the same mode % 3 cases that detectMetadata uses.
     */
    private void removeInvalidCells(Cluster[] cells, Pdf417Metadata metadata) throws ScanException {
        for (int index = 0; index < cells.length; index++) {
            Cluster cell = cells[index];
            if (cells[index] != null) {
                // Here mode is the cell's row value mod 30 and nextMode is the cell's mode.
                // Example: a right-hand cell with row 40 and mode 4 gives 4 + 2 = 6, which is case
                // 0, so 10 * 3 + 1 = 31 must equal getRowCountCode.
                int mode = cell.getRow() % 30;
                int nextMode = cell.getMode();
                if (nextMode > metadata.getRowCount()) {
                    cells[index] = null;
                } else {
                    // Right-hand indicators are shifted by two positions.
                    if (!this.left) {
                        nextMode += 2;
                    }
                    switch (nextMode % 3) {
                        case 0:
                            if ((mode * 3 + 1) != metadata.getRowCountCode()) {
                                cells[index] = null;
                            }
                            break;
                        case 1:
                            if (mode / 3 != metadata.getErrorLevel() || mode % 3 != metadata.getRowMod()) {
                                cells[index] = null;
                            }
                            break;
                        case 2:
                            mode++;
                            if (mode != metadata.getRowIndex()) {
                                cells[index] = null;
                            }
                            break;
                        default:
                            // A negative mode gives a negative remainder in Java and lands here,
                            // which throws.
                            throw ScanException.create();
                    }
                }
            }
        }
    }

    /**
     * Recomputes the mode of each cell between this side's top and bottom. A cell is cleared only
     * when its mode is neither equal to the last accepted mode nor one above it, and is also at or
     * past the row count.
     */
    private void pruneOutOfRange(Pdf417Metadata metadata) {
        BoundingBox boundbox = getBounds();
        ScanPoint topPoint;
        if (this.left) {
            topPoint = boundbox.getTopLeft();
        } else {
            topPoint = boundbox.getTopRight();
        }

        ScanPoint bottomPoint;
        if (this.left) {
            bottomPoint = boundbox.getBottomLeft();
        } else {
            bottomPoint = boundbox.getBottomRight();
        }

        // Y coordinates are cut to int and offset by the grid minimum. The loop stops before
        // lastRow, so the bottom index itself is not checked.
        int firstRow = this.toCellIndex((int)topPoint.getY());
        int lastRow = this.toCellIndex((int)bottomPoint.getY());
        Cluster[] cells = this.getCells();
        int width = 1;
        int lastMode = -1;
        int countRepetitions = 0;

        for(int row = firstRow; row < lastRow; ++row) {
            if (cells[row] != null) {
                Cluster cell = cells[row];
                cell.computeMode();
                // lastMode starts at -1, so a first cell with mode 0 counts as the next step (diff
                // 1).
                int diff = cell.getMode() - lastMode;
                if (diff == 0) {
                    ++countRepetitions;
                } else if (diff == 1) {
                    width = Math.max(width, countRepetitions);
                    lastMode = cell.getMode();
                    countRepetitions = 1;
                } else if (cell.getMode() >= metadata.getRowCount()) {
                    cells[row] = null;
                } else {
                    lastMode = cell.getMode();
                    countRepetitions = 1;
                }
            }
        }

    }

    private void markCells() {
        Cluster[] cells = this.getCells();
        int modes = cells.length;

        for(int i = 0; i < modes; ++i) {
            Cluster cell = cells[i];
            if (cell != null) {
                cell.computeMode();
            }
        }

    }

    /**
     * Recomputes all modes and drops cells that disagree with the metadata. It then scans this
     * side from top to bottom and keeps only cells whose modes stay equal or step up.
     */
    void filterCells(Pdf417Metadata metadata) throws ScanException {
        Cluster[] cells = this.getCells();
        this.markCells();
        this.removeInvalidCells(cells, metadata);
        BoundingBox boundbox = getBounds();
        ScanPoint topPoint;
        if (this.left) {
            topPoint = boundbox.getTopLeft();
        } else {
            topPoint = boundbox.getTopRight();
        }

        ScanPoint bottomPoint;
        if (this.left) {
            bottomPoint = boundbox.getBottomLeft();
        } else {
            bottomPoint = boundbox.getBottomRight();
        }

        int firstRow = this.toCellIndex((int)topPoint.getY());
        int lastRow = this.toCellIndex((int)bottomPoint.getY());
        int width = 1;
        int lastMode = -1;
        int countRepetitions = 0;

        for(int row = firstRow; row < lastRow; ++row) {
            if (cells[row] != null) {
                Cluster cell = cells[row];
                int diff = cell.getMode() - lastMode;
                if (diff == 0) {
                    ++countRepetitions;
                } else if (diff == 1) {
                    width = Math.max(width, countRepetitions);
                    lastMode = cell.getMode();
                    countRepetitions = 1;
                } else if (diff < 0 || cell.getMode() >= metadata.getRowCount() || diff > row) {
                    cells[row] = null;
                } else {
                    // width is the longest run of equal modes seen before the last step of one.
                    // Above 2, it scales the jump distance; for example diff 2 with width 5
                    // becomes 6.
                    if (width > 2) {
                        diff *= width - 2;
                    }

                    // When the scaled distance reaches back to index 0 or past it, the cell is
                    // cleared at once, which also keeps row - i from going negative. Otherwise the
                    // jump is accepted only if all diff cells above are empty.
                    boolean hasNeighbour = diff >= row;

                    for(int i = 1; i <= diff && !hasNeighbour; ++i) {
                        hasNeighbour = cells[row - i] != null;
                    }

                    if (hasNeighbour) {
                        cells[row] = null;
                    } else {
                        lastMode = cell.getMode();
                        countRepetitions = 1;
                    }
                }
            }
        }

    }

    /**
     * Computes each cell's mode first. mode % 3, after the right-side shift, decides which
     * collector gets the row value mod 30 and in what form. Example: a left cell with row 35 and
     * mode 2 is case 2 and adds 35 % 30 + 1 = 6 to rowIndicators1.
     */
    Pdf417Metadata detectMetadata() throws ScanException {
        Cluster[] cells = this.getCells();
        IntCollector rowIndicators1 = new IntCollector();
        IntCollector rowIndicators2 = new IntCollector();
        IntCollector rowIndicators3 = new IntCollector();
        IntCollector rowIndicators4 = new IntCollector();

        for (Cluster cell : cells) {
            if (cell != null) {
                cell.computeMode();
                int row = cell.getRow() % 30;
                int mode = cell.getMode();
                if (!this.left) {
                    mode += 2;
                }
                switch (mode % 3) {
                    case 0:
                        rowIndicators2.add(row * 3 + 1);
                        break;
                    case 1:
                        rowIndicators4.add(row / 3);
                        rowIndicators3.add(row % 3);
                        break;
                    case 2:
                        row++;
                        rowIndicators1.add(row);
                        break;
                    default:
                        throw ScanException.create();
                }
            }
        }

        // Metadata is built from element 0 of each collector only when all four are non-empty, the
        // first value is at least 1, and the second plus the third is between 3 and 90. Otherwise
        // null is returned and no cells are cleared.
        if (rowIndicators1.toArray().length != 0 && rowIndicators2.toArray().length != 0 && rowIndicators3.toArray().length != 0 && rowIndicators4.toArray().length != 0 && rowIndicators1.toArray()[0] >= 1 && rowIndicators2.toArray()[0] + rowIndicators3.toArray()[0] >= 3 && rowIndicators2.toArray()[0] + rowIndicators3.toArray()[0] <= 90) {
            Pdf417Metadata metadata = new Pdf417Metadata(rowIndicators1.toArray()[0], rowIndicators2.toArray()[0], rowIndicators3.toArray()[0], rowIndicators4.toArray()[0]);
            this.removeInvalidCells(cells, metadata);
            return metadata;
        } else {
            return null;
        }
    }

    /**
     * Returns, for each mode below the row count, how many surviving cells carry it, or null when
     * no metadata was found. Both detectMetadata and pruneOutOfRange clear cells before the count.
     */
    int[] countCodewords() throws ScanException {
        Pdf417Metadata metadata = this.detectMetadata();
        if (metadata == null) {
            return null;
        } else {
            this.pruneOutOfRange(metadata);
            int rowCount = metadata.getRowCount();
            int[] res = new int[rowCount];
            Cluster[] cells = this.getCells();

            for (Cluster cell : cells) {
                if (cell != null) {
                    int mode = cell.getMode();
                    if (mode < rowCount) {
                        ++res[mode];
                    }
                }
            }

            return res;
        }
    }

    boolean isLeft() {
        return this.left;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + this.left + "\n" + super.toString();
    }
}
