/*
 * Chooses camera parameters for a scan session and applies them. configure reads the target size
 * and mode from CameraSettings and picks a preview size from the camera's supported list by
 * closest aspect ratio; in mode 0 it also picks a picture size. It then writes the sizes, flash
 * mode, focus mode, zoom and recording hint to a fresh Parameters object and applies them in a
 * single setParameters call.
 */
package com.huawei.hms.scankit.codec;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.List;

public final class CameraConfigurator {
    /**
     * Package-private, unlike the other fields; it holds the preview size chosen by the last
     * configure call.
     */
    Point previewSize;
    private CameraSettings cameraSettings;
    private Point pictureSize;

    /**
     * Returns (0,0) when the camera reports no sizes of the requested kind, so the caller always
     * gets a Point, though not always a real size.
     */
    private static Point findBestSize(Camera.Parameters parameters, Point point, boolean forPicture) {
        List<Camera.Size> supportedPreviewSizes;
        if (!forPicture) {
            supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        } else {
            supportedPreviewSizes = parameters.getSupportedPictureSizes();
        }
        if (supportedPreviewSizes != null && !supportedPreviewSizes.isEmpty()) {
            return findClosestSize(supportedPreviewSizes, point);
        }
        Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        return new Point(0, 0);
    }

    /**
     * Among sizes of at least 153600 pixels, keeps the first one with the smallest gap to the
     * target aspect ratio, since the comparison is strict. For example, with a target of 1920x1080
     * (ratio 1.778), 1280x720 (gap 0) beats 1024x768 (gap 0.444). If every size is too small, the
     * result stays (0,0).
     */
    private static Point findClosestSize(List<Camera.Size> list, Point point) {
        double targetRatio = (double) point.x / point.y;
        int bestWidth = 0;
        double minDiff = Double.MAX_VALUE;
        int bestHeight = 0;
        for (Camera.Size size : list) {
            int width = size.width;
            int height = size.height;
            // The exact-match check runs before the area filter, so an exact match below the
            // threshold is still returned.
            if (width == point.x && height == point.y) {
                return new Point(width, height);
            }
            // sizes below 480x320 pixels are skipped
            if ((double) (width * height) < 153600.0d) {
                continue;
            } else {
                double abs = Math.abs((((double) width) / ((double) height)) - targetRatio);
                if (abs < minDiff) {
                    bestHeight = height;
                    minDiff = abs;
                    bestWidth = width;
                }
            }
        }
        return new Point(bestWidth, bestHeight);
    }

    private static void applyFocusMode(Camera.Parameters parameters) {
        // The three candidates are tried in order, and the first one the camera supports is used.
        String[] focusModes = {StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()};
        String selectedMode = null;
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String tag = StringDecryptor._se_v1("").intern();
        if (supportedFocusModes == null) {
            Log.w(tag, StringDecryptor._se_v1("").intern());
            return;
        }
        int i = 0;
        while (true) {
            if (i >= 3) {
                break;
            }
            String mode = focusModes[i];
            if (supportedFocusModes.contains(mode)) {
                selectedMode = mode;
                break;
            }
            i++;
        }
        // When no candidate is supported, the camera keeps its current focus mode.
        if (selectedMode != null) {
            StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
            sb.append(selectedMode);
            Log.i(tag, sb.toString());
            parameters.setFocusMode(selectedMode);
        }
    }

    final void configure(Camera camera, CameraSettings settings) {
        // Throws IllegalArgumentException if either argument is null.
        if (camera == null || settings == null) {
            try {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            } catch (Exception e) {
                throw e;
            }
        } else {
            Camera.Parameters parameters = camera.getParameters();
            this.cameraSettings = settings;
            this.previewSize = findBestSize(parameters, settings.getTargetSize(), false);
            StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern()).append(this.previewSize.toString());
            String tag = StringDecryptor._se_v1("").intern();
            Log.d(tag, message.toString());
            if (settings.getMode() == 0) {
                // A picture size is chosen only in mode 0; in other modes pictureSize keeps any
                // earlier value and is not applied.
                this.pictureSize = findBestSize(parameters, settings.getTargetSize(), true);
                Log.d(tag, new StringBuilder(StringDecryptor._se_v1("").intern()).append(this.pictureSize.toString()).toString());
            }
            Point preview = this.previewSize;
            Point picture = this.pictureSize;
            if (this.cameraSettings != null) {
                // A second Parameters object is fetched for writing; the first was used only to
                // read the supported sizes.
                Camera.Parameters newParameters = camera.getParameters();
                newParameters.setPreviewSize(preview.x, preview.y);
                if (this.cameraSettings.getMode() == 0) {
                    newParameters.setPictureSize(picture.x, picture.y);
                }
                CameraSettings currentSettings = this.cameraSettings;
                if (currentSettings != null) {
                    String flashMode = currentSettings.getFlashMode();
                    String mode = StringDecryptor._se_v1("").intern();
                    // Any flash mode other than the two accepted values is replaced by the default
                    // held in mode.
                    if (flashMode.equals(mode) || flashMode.equals(StringDecryptor._se_v1("").intern())) {
                        mode = flashMode;
                    }
                    newParameters.setFlashMode(mode);
                }
                applyFocusMode(newParameters);
                if (newParameters.isZoomSupported()) {
                    // Zoom index 1 is one step above the camera's lowest zoom level, index 0.
                    newParameters.setZoom(1);
                } else {
                    Log.w(tag, StringDecryptor._se_v1("").intern());
                }
                if (this.cameraSettings.isRecordingHintEnabled()) {
                    newParameters.setRecordingHint(true);
                }
                // None of the changes above take effect until this call.
                camera.setParameters(newParameters);
            }
        }
    }
}
