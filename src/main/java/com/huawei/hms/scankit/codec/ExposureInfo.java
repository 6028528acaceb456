/*
 * Holds the camera's exposure compensation limits, its current value and the step as public
 * fields, set once.
 */
package com.huawei.hms.scankit.codec;

/**
 * Exposure compensation range, current value and step.
 */
public class ExposureInfo {
    public final int max;
    public final int min;
    public final int exposure;
    public final float step;

    public ExposureInfo(int max, int min, int exposure, float step) {
        this.max = max;
        this.min = min;
        this.exposure = exposure;
        this.step = step;
    }
}
