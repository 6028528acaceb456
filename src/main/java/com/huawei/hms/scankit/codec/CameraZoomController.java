/*
 * Reads and changes the zoom of an android.hardware.Camera given through setCamera, with every
 * method synchronized on the controller so that swapping the camera cannot interleave with a read
 * or an update.
 */
package com.huawei.hms.scankit.codec;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.List;

public final class CameraZoomController {
    private Camera camera;

    public final synchronized ZoomState getZoomState() {
        // Reads the maximum and current zoom indexes and the ratio list into one ZoomState.
        int maxZoom = camera.getParameters().getMaxZoom();
        int zoom = camera.getParameters().getZoom();
        List<Integer> zoomRatios = camera.getParameters().getZoomRatios();

        return new ZoomState(maxZoom, zoom, zoomRatios);
    }

    public final synchronized void setZoom(int zoomLevel) {
        if (camera == null) {
            return;
        }

        // Changes are made on a Parameters object and take effect only through setParameters; if
        // the camera rejects them, the RuntimeException is logged rather than thrown.
        Camera.Parameters cameraParameters = camera.getParameters();
        cameraParameters.setZoom(zoomLevel);
        try {
            camera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            final StringBuilder messageBuilder = new StringBuilder(StringDecryptor._se_v1("").intern())
                .append(e.getMessage());
            final String logMessage = messageBuilder.toString();
            final String logTag = StringDecryptor._se_v1("").intern();
            Log.e(logTag, logMessage);
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized boolean isZoomSupported2() {
        if (camera == null) {
            return false;
        }

        return camera.getParameters().isZoomSupported();
    }
}
