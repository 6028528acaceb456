/*
 * Records the four corner points of a PDF417 symbol and derives the range of image rows between
 * its top and bottom edges. Either point on a side may be null, in which case the other point on
 * that side gives the y.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.ScanPoint;

/**
 * The corners of a PDF417 symbol in the image, and the rows it spans.
 */
final class BoundingBox {
    private final ScanPoint topLeft;
    private final ScanPoint bottomLeft;
    private final ScanPoint topRight;
    private final ScanPoint bottomRight;
    private final int min;
    private final int max;

    BoundingBox(ScanPoint topLeft, ScanPoint bottomLeft, ScanPoint topRight, ScanPoint bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // min is the higher of the two top corners, e.g. top-left y 10.7 and top-right y 12.2 give
        // 10 after the cast. At least one top corner and one bottom corner must be non-null.
        this.min = (int) Math.min(topLeft != null ? topLeft.getY() : topRight.getY(),
            topRight != null ? topRight.getY() : topLeft.getY());
        // max is the larger y of the two bottom corners, truncated toward zero by the cast.
        this.max = (int) Math.max(bottomLeft != null ? bottomLeft.getY() : bottomRight.getY(),
            bottomRight != null ? bottomRight.getY() : bottomLeft.getY());
    }

    /**
     * Copies the corner references and recomputes min and max from them.
     */
    BoundingBox(BoundingBox box) {
        this(box.topLeft, box.bottomLeft, box.topRight, box.bottomRight);
    }

    int getMin() {
        return min;
    }

    int getMax() {
        return max;
    }

    ScanPoint getTopLeft() {
        return topLeft;
    }

    ScanPoint getTopRight() {
        return topRight;
    }

    ScanPoint getBottomLeft() {
        return bottomLeft;
    }

    ScanPoint getBottomRight() {
        return bottomRight;
    }
}
