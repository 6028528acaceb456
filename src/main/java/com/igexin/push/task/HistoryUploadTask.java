/*
 * Reads the recorded start history and, when there is any, sends it as bytes in an encrypted HTTP
 * upload to the BI service address, run through TaskExecutor.
 */
package com.igexin.push.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.tasks.BiUploadTask;
import com.igexin.push.http.EncryptedHttpTask;

final class HistoryUploadTask extends BaseTask {
    final UploadScheduler scheduler;

    HistoryUploadTask(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    protected final void runTask() {
        try {
            String history = FileStore.readRecordHistory();
            if (!TextUtils.isEmpty(history)) {
                BiUploadTask uploadTask = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), history.getBytes());
                TaskExecutor.getInstance().execute(new EncryptedHttpTask(uploadTask), false, true);
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        }

    }
}
