/*
 * Reads and sets the metering areas of the Camera given through setCamera, with every method
 * synchronized on the instance. getMeteringInfo reports the maximum number of metering areas and
 * the rectangle of the first area. setMeteringAreas converts the caller's areas to Camera.Area,
 * applies them and logs instead of throwing when the camera rejects them.
 */
package com.huawei.hms.scankit.codec;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public final class MeteringController {
    private Camera camera;

    public synchronized MeteringInfo getMeteringInfo() {
        int maxMetering = 0;
        Rect location = null;
        // Failures fall back to the defaults 0 and null. If getMaxNumMeteringAreas throws, both
        // stay at their defaults; if only the area lookup fails, the count is kept. An empty area
        // list makes get(0) throw IndexOutOfBoundsException, which is a RuntimeException, so it
        // lands here too.
        try {
            maxMetering = camera.getParameters().getMaxNumMeteringAreas();
            location = camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            String msg = new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString();
            Log.w(StringDecryptor._se_v1("").intern(), msg);
        }

        return new MeteringInfo(maxMetering, location);
    }

    /**
     * 设置Camera实例
     *
     * @param c 相机实例
     */
    public synchronized void setCamera(Camera c) {
        this.camera = c;
    }

    /**
     * 设置测光区域
     *
     * @param meteringAreaList 测光区域列表
     */
    public synchronized void setMeteringAreas(List<MeteringInfo.MeteringArea> meteringAreaList) {
        if (camera == null) {
            return;
        }
        Camera.Parameters newParameters = camera.getParameters();
        List<Camera.Area> meteringAreas = new ArrayList<>();
        // Each area keeps its rect and weight, in the order given. meteringAreaList must not be
        // null, and an empty list is passed on as an empty list.
        for (int i = 0; i < meteringAreaList.size(); i++) {
            meteringAreas.add(new Camera.Area(meteringAreaList.get(i).rect, meteringAreaList.get(i).weight));
        }
        newParameters.setMeteringAreas(meteringAreas);
        // Only setParameters is guarded. Reading the parameters and building the list run outside
        // the try.
        try {
            camera.setParameters(newParameters);
        } catch (RuntimeException e) {
            String msg = new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString();
            Log.w(StringDecryptor._se_v1("").intern(), msg);
        }
    }
}
