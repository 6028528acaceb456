package com.huawei.hms.scankit.codec;

import java.util.List;

/**
 * Maximum zoom, current zoom and the zoom ratios.
 */
public class ZoomState {
    public final int maxZoom;
    public final int zoom;
    public final List<Integer> ratios;

    public ZoomState(int maxZoom, int zoom, List<Integer> ratios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.ratios = ratios;
    }
}
