package com.huawei.hms.scankit.codec;

import android.graphics.Point;

/**
 * What the scanner asks of the camera: target size, mode (0 also takes pictures), flash mode, recording hint.
 */
public class CameraSettings {
    private final Point targetSize;
    private final int mode;
    private final String flashMode;
    private final boolean recordingHint;

    public CameraSettings(Point targetSize, int mode, String flashMode, boolean recordingHint) {
        this.targetSize = targetSize;
        this.mode = mode;
        this.flashMode = flashMode;
        this.recordingHint = recordingHint;
    }

    public Point getTargetSize() {
        return targetSize;
    }

    public int getMode() {
        return mode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public boolean isRecordingHintEnabled() {
        return recordingHint;
    }
}
