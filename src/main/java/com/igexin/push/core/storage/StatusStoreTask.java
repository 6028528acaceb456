/*
 * Stores PushConfig.lastStatusUploadTime as text under the status upload time key, through the
 * database that BaseTask took when this task was built.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.BaseTask;

/** Writes the time of the last status upload. */
public final class StatusStoreTask extends BaseTask {

    public StatusStoreTask(SettingsStore store) {
    }

    @Override
    public final void execute() {
        SettingsStore.putString(database, SettingsStore.KEY_STATUS_UPLOAD_TIME, String.valueOf(PushConfig.lastStatusUploadTime));
    }
}
