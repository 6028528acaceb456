/*
 * Runs once with an APK path: it streams the file into a new full-install session and commits it
 * with a PendingIntent that points back to this activity. It runs again when the installer's
 * status arrives as a new intent, which either opens the system confirmation or is reported
 * through ApkInstaller.sendStatEvent. Each pass finishes the activity right away.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.download.ApkInstaller;
import com.huawei.updatesdk.intent.SafeIntent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a downloaded APK to the system installer: writes it into an install session and commits it, then shows
 * the system's confirmation when the installer asks for it. Started by {@link ApkInstaller#installApk} with the
 * APK path under the extra key ApkInstaller uses.
 */
public class PackageInstallerActivity extends Activity {
    private static final String TAG = "PackageInstallerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        // The installer's callback carries EXTRA_STATUS and no APK path, so it must be told apart
        // before the path is read.
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            onInstallStatus(intent);
            return;
        }
        String apkPath = SafeIntent.wrap(intent).getString(StringDecryptor.decrypt("").intern());
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            // A missing path, or one that is not a regular file, is reported with -10003 and
            // nothing is installed.
            ApkInstaller.sendStatEvent(4, -10003);
            return;
        }
        try {
            commit(new File(apkPath));
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "install session failed: " + e);
            ApkInstaller.sendStatEvent(4, -10002);
        }
    }

    private void commit(File apk) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                    OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            }
            Intent callback = new Intent(this, PackageInstallerActivity.class);
            // Using the session id as the request code keeps the callbacks of different sessions
            // apart; FLAG_MUTABLE lets the installer add its status extras.
            PendingIntent pending = PendingIntent.getActivity(this, sessionId, callback,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
        } catch (IOException | RuntimeException e) {
            // A failure abandons the session and rethrows, so handle reports -10002.
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    private void onInstallStatus(Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // Pending user action carries the system's confirmation intent; the final status comes
            // back here later, so nothing is reported yet.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm);
            }
            return;
        }
        // Any other status, STATUS_SUCCESS included, is passed on unchanged.
        ApkInstaller.sendStatEvent(4, status);
    }
}
