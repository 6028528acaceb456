/*
 * Queries a content provider URI in the background and reads one string column from the first row
 * as update info. A found value is handed to OtaUpdateManager and cached, with the current time,
 * under the key given at construction, and it is also the task's result. Missing rows and
 * exceptions are logged and yield null.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.support.log.ErrorLogger;
import com.huawei.updatesdk.core.cache.CacheManager;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class ProviderQueryTask extends AsyncTask<Void, Void, String> {

    private String uri;

    private String cacheKey;

    public ProviderQueryTask(String uri, String key) {
        this.uri = uri;
        this.cacheKey = key;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String closeErrorMessage = StringDecryptor._se_v1("").intern();
        String preUpdate = StringDecryptor._se_v1("").intern();

        // A null or empty URI ends the task at once with a null result, before any query is made.
        if (TextUtils.isEmpty(this.uri)) return null;

        Uri uri = Uri.parse(this.uri);
        String info = null;
        Cursor cursor = null;

        try {
            Context ctx = AppContextHolder.getInstance().getContext();
            cursor = ctx.getContentResolver().query(uri, null, null, null, null);

            // A null cursor or an empty result set leaves info null; only the first row is ever
            // read.
            if (cursor != null && cursor.moveToFirst()) {
                info = cursor.getString(cursor.getColumnIndex(StringDecryptor._se_v1("").intern()));
                OtaUpdateManager.getInstance().setUpdateInfo(info);
                // Remember when the provider was queried and what it returned
                CacheManager.getInstance().saveQueryTime(cacheKey, System.currentTimeMillis());
                CacheManager.getInstance().saveUpdateInfo(cacheKey, info);
            } else {
                Logger.logError(preUpdate, StringDecryptor._se_v1("").intern());
            }
        } catch (Exception ex) {
            Logger.logError(preUpdate, StringDecryptor._se_v1("").intern() + ex.toString());
        } finally {
            // The cursor is closed whether or not reading failed; a failing close is logged and
            // does not change the returned value.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.logError(preUpdate, closeErrorMessage);
                }
            }
        }
        return info;
    }
}
