/*
 * Launches installation of a downloaded package file and reports progress as statistics events.
 * installApk first reports a start event, checks that the path names a non-empty regular file,
 * then passes the path and the extra string to PackageInstallerActivity. Each failure path reports
 * a status-4 event with its own negative code.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.support.log.ErrorLogger;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class ApkInstaller {

    /**
     * Packs the two integers into a Bundle under fixed keys and hands the wrapped intent to the
     * shared EventDispatcher. installApk uses type 3 to mark the start of an install and type 4 to
     * mark a failure.
     */
    public static void sendStatEvent(int type, int returnCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decrypt("").intern(), type);
        bundle.putInt(StringDecryptor.decrypt("").intern(), returnCode);
        intent.putExtras(bundle);
        SafeIntent safeIntent = SafeIntent.wrap(intent);
        com.huawei.updatesdk.b.f.EventDispatcher.getInstance().sendStatistics(safeIntent);
    }

    public static void installApk(Context context, String apkPath, String installExtra) {
        sendStatEvent(3, 1);
        File file = new File(apkPath);
        String tag = StringDecryptor.decrypt("").intern();
        // A missing path, a directory or a zero-length file all stop here with code -10003 before
        // any activity is started.
        if (!file.exists() || !file.isFile() || 0 >= file.length()) {
            ErrorLogger.logWarning(tag, StringDecryptor.decrypt("").intern() + apkPath);
            sendStatEvent(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecryptor.decrypt("").intern(), apkPath);
        intent.putExtra(StringDecryptor.decrypt("").intern(), installExtra);
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
            intent.setFlags(402653184);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            sendStatEvent(4, -10002);
            ErrorLogger.logError(tag, StringDecryptor.decrypt("").intern(), e);
        }
    }
}
