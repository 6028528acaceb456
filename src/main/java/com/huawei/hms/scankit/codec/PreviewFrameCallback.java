/*
 * Camera preview callback that passes each frame to a FrameCallback. When the owning
 * CacheHandlerThread has a handler, it sends that handler one message before the frame is handled
 * and another after it.
 */
package com.huawei.hms.scankit.codec;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.chavesgu.scan.R;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    private PreviewController.FrameCallback frameCallback;
    private CacheHandlerThread owner;

    public PreviewFrameCallback(CacheHandlerThread cacheHandlerThread, PreviewController.FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
        this.owner = cacheHandlerThread;
    }

    @Override
    public final void onPreviewFrame(byte[] bytes, Camera camera) {
        // The handler is read once, so both messages go to the same handler even if the owner's
        // field changes in between.
        Handler handler = owner.handler;
        if (handler == null) {
            frameCallback.onFrame(bytes);
            return;
        }
        Message.obtain(handler,
                R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, StringDecryptor._se_v1("").intern())
                .sendToTarget();
        frameCallback.onFrame(bytes);
        Message.obtain(handler,
                R.interpolator.fast_out_slow_in).sendToTarget();
    }

}
