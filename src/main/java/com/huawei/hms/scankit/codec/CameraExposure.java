/*
 * Reads and sets the exposure compensation of the Camera given through setCamera. All three
 * methods synchronize on the instance, so a read of the parameters never interleaves with a write
 * of them.
 */
package com.huawei.hms.scankit.codec;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public final class CameraExposure {
    private Camera camera;

    /**
     * 获取曝光信息
     *
     * @return exposureInfo
     */
    public synchronized ExposureInfo getExposureInfo() {
        // The step is the size of one compensation unit in EV, so the current exposure in EV is
        // exposure times coefficient. For example, 2 × 0.5 gives 1.0 EV.
        int max = camera.getParameters().getMaxExposureCompensation();
        int min = camera.getParameters().getMinExposureCompensation();
        int exposure = camera.getParameters().getExposureCompensation();
        float coefficient = camera.getParameters().getExposureCompensationStep();
        return new ExposureInfo(max, min, exposure, coefficient);
    }

    /**
     * 设置曝光补偿
     *
     * @param value 需要设置的曝光补偿值
     */
    public synchronized void setExposureCompensation(int value) {
        // With no camera set, the call does nothing.
        if (camera == null) {
            return;
        }
        // setParameters throws RuntimeException when the device rejects the parameters, for
        // example for a value outside min..max. The exception is logged, not rethrown.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(value);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * 设置相机实例
     *
     * @param c 相机实例
     */
    public synchronized void setCamera(Camera c) {
        this.camera = c;
    }
}
