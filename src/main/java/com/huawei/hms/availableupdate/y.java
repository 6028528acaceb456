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

public class y extends q {

    public int e = 0;

    public TextView d;

    public ProgressBar c;

    // 监听返回按钮事件
    public DialogInterface.OnKeyListener f = new b();

    public static class b implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 返回按钮点击事件不处理
            if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    }

    public void a(int progressValue) {
        this.e = progressValue;
    }

    public void b(int progress) {
        Activity activity = e();
        if (activity == null || activity.isFinishing()) {
            String requestStatus = StringDecryptor.decrypt("")
                    .intern();
            HMSLog.w("", requestStatus);
            return;
        }

        if (d == null || c == null) {
            return;
        }

        c.setProgress(progress);
        String progressPercent = NumberFormat.getPercentInstance().format(progress / 100f);
        d.setText(progressPercent);
    }

    @Override
    public AlertDialog g() {
        AlertDialog.Builder builder = new AlertDialog.Builder(e(), f());
        int requestStatus = ResourceLoaderUtil.getLayoutId(StringDecryptor.decrypt("")
                .intern());
        View layoutUpdateProgress = View.inflate(e(), requestStatus, null);
        builder.setView(layoutUpdateProgress);

        builder.setCancelable(false);
        builder.setOnKeyListener(f);

        requestStatus = ResourceLoaderUtil.getIdId(StringDecryptor.decrypt("")
                .intern());
        c = (ProgressBar) layoutUpdateProgress.findViewById(requestStatus);
        requestStatus = ResourceLoaderUtil.getIdId(StringDecryptor.decrypt("")
                .intern());
        d = (TextView) layoutUpdateProgress.findViewById(requestStatus);

        b(e);

        return builder.create();
    }


}
