package com.huawei.hms.scankit.codec;

import android.hardware.Camera;

/**
 * Owns the camera's preview: each frame goes to the scanner's {@link FrameCallback} through
 * {@link PreviewFrameCallback}, which also marks the per-frame analytics session on the {@link CacheHandlerThread}
 * (started here when new; frames flow once its handler is ready).
 */
public class PreviewController {
    private final Camera camera;

    public PreviewController(Camera camera) {
        this.camera = camera;
    }

    public void start(CacheHandlerThread analytics, FrameCallback callback) throws InterruptedException {
        if (analytics.getState() == Thread.State.NEW) {
            analytics.start();
        }
        while (analytics.isAlive() && analytics.handler == null) {
            Thread.sleep(1);
        }
        camera.setPreviewCallback(new PreviewFrameCallback(analytics, callback));
        camera.startPreview();
    }

    /** Receives each preview frame. */
    public interface FrameCallback {
        void onFrame(byte[] frame);
    }
}
