/*
 * Holds one Cluster or null for each integer y from the bounding box's minimum to its maximum,
 * indexed by y minus the minimum. getCells returns the live array, so changes made through it by
 * subclasses are seen by every other accessor.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Formatter;

class ScanGrid {

    private final BoundingBox bounds;

    private final Cluster[] cells;

    ScanGrid(BoundingBox box) {
        // The bounds are a copy made by BoundingBox's copy constructor, while the size comes from
        // the argument. For example, min 10 and max 14 give five cells with indices 0–4.
        this.bounds = new BoundingBox(box);
        this.cells = new Cluster[box.getMax() - box.getMin() + 1];
    }

    final BoundingBox getBounds() {
        return bounds;
    }

    final Cluster getCell(int y) {
        // A y outside min..max gives an index out of range, and the array access throws.
        return cells[toCellIndex(y)];
    }

    final void setCell(int y, Cluster cell) {
        cells[toCellIndex(y)] = cell;
    }

    // Looks up to four rows above and below when the row itself has no cell.
    final Cluster getNearestCell(int y) {
        Cluster cell = getCell(y);
        if (cell != null) {
            return cell;
        }
        // Checks offsets 1 to 4, trying the lower index before the higher one at each distance.
        // The nearest cell wins, and the lower index wins a tie.
        for (int offset = 1; offset < 5; offset++) {
            if (toCellIndex(y) - offset >= 0) {
                cell = cells[toCellIndex(y) - offset];
                if (cell != null) {
                    return cell;
                }
            }
            if ((toCellIndex(y) + offset) < cells.length) {
                cell = cells[toCellIndex(y) + offset];
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    final Cluster[] getCells() {
        return cells;
    }

    final int toCellIndex(int y) {
        return y - bounds.getMin();
    }

    @Override
    public String toString() {
        // The Formatter is closed on both paths. If closing fails after an error, that failure is
        // attached to the original error as suppressed before the error is rethrown.
        Formatter formatter = new Formatter();
        try {
            int resultIndex = 0;
            for (Cluster cell : cells) {
                if (cell == null) {
                    formatter.format(StringDecryptor._se_v1("").intern(), resultIndex++);
                } else {
                    formatter.format(StringDecryptor._se_v1("").intern(), resultIndex++, cell.getMode(), cell.getRow());
                }
            }
            String result = formatter.toString();
            formatter.close();
            return result;
        } catch (Throwable e) {
            try {
                formatter.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }

            throw e;
        }
    }
}
