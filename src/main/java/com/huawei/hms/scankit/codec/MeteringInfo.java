package com.huawei.hms.scankit.codec;

import android.graphics.Rect;

/**
 * Number of metering areas the camera takes and the first area's rectangle.
 */
public class MeteringInfo {
    public final int maxAreas;
    public final Rect location;

    public MeteringInfo(int maxAreas, Rect location) {
        this.maxAreas = maxAreas;
        this.location = location;
    }

    /** One metering area to set. */
    public static class MeteringArea {
        public Rect rect;
        public int weight;
    }
}
