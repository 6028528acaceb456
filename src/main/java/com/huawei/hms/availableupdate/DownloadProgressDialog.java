/*
 * Shows download progress in a dialog over the delegate's activity that back presses cannot close.
 * g inflates the progress layout, keeps its bar and text views, and draws the stored value. Later
 * updateProgress calls redraw both views, while setProgress only stores the value for the next g
 * call.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

public class DownloadProgressDialog extends AbstractDialog {

    public int progress = 0;

    public TextView progressText;

    public ProgressBar progressBar;

    // 监听返回按钮事件
    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 返回按钮点击事件不处理
            if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    }

    public void setProgress(int progressValue) {
        this.progress = progressValue;
    }

    public void updateProgress(int progress) {
        Activity activity = e();
        // With no live activity the update is only logged, so no views of a closing window are
        // touched.
        if (activity == null || activity.isFinishing()) {
            String requestStatus = StringDecryptor.decrypt("")
                    .intern();
            HMSLog.w("", requestStatus);
            return;
        }

        // Until g has found the views this call does nothing.
        if (progressText == null || progressBar == null) {
            return;
        }

        progressBar.setProgress(progress);
        // Progress is read as 0 to 100: 45 becomes 0.45 and is formatted in the default locale,
        // for example "45%".
        String progressPercent = NumberFormat.getPercentInstance().format(progress / 100f);
        progressText.setText(progressPercent);
    }

    @Override
    public AlertDialog g() {
        AlertDialog.Builder builder = new AlertDialog.Builder(e(), f());
        int requestStatus = ResourceLoaderUtil.getLayoutId(StringDecryptor.decrypt("")
                .intern());
        View layoutUpdateProgress = View.inflate(e(), requestStatus, null);
        builder.setView(layoutUpdateProgress);

        builder.setCancelable(false);
        builder.setOnKeyListener(keyListener);

        requestStatus = ResourceLoaderUtil.getIdId(StringDecryptor.decrypt("")
                .intern());
        progressBar = (ProgressBar) layoutUpdateProgress.findViewById(requestStatus);
        requestStatus = ResourceLoaderUtil.getIdId(StringDecryptor.decrypt("")
                .intern());
        progressText = (TextView) layoutUpdateProgress.findViewById(requestStatus);

        // Draws the stored progress at once on the views just found.
        updateProgress(progress);

        return builder.create();
    }


}
