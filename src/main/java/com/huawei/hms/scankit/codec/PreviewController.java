package com.huawei.hms.scankit.codec;

import android.hardware.Camera;

/**
 * Owns the camera's preview: each frame goes to the scanner's {@link FrameCallback} through
 * {@link PreviewFrameCallback}, which also marks the per-frame analytics session on the {@link CacheHandlerThread}.
 */
public class PreviewController {
    private final Camera camera;

    public PreviewController(Camera camera) {
        this.camera = camera;
    }

    public void start(CacheHandlerThread analytics, FrameCallback callback) {
        camera.setPreviewCallback(new PreviewFrameCallback(analytics, callback));
        camera.startPreview();
    }

    /** Receives each preview frame. */
    public interface FrameCallback {
        void onFrame(byte[] frame);
    }
}
