/*
 * Logs the current package name and then asks the PackageReportClient instance for this context to
 * run its report.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageReportClient;

final class PackageReporter extends PushMessageHandler {
    PackageReporter(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void onHandle(PushCommand pushCommand) {
        String message = new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.context.getPackageName()).toString();
        String tag = StringDecryptor.decrypt("").intern();
        Logger.debug(tag, message);
        PackageReportClient.getInstance(this.context).report();
    }
}
