/*
 * Builds a progress dialog whose message is a string resource looked up by name, and which a touch
 * outside it cannot dismiss; it is returned as the AlertDialog type that g() declares.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class s extends AbstractDialog {
    @Override
    public AlertDialog g() {
        ProgressDialog progressDialog = new ProgressDialog(e(), f());
        progressDialog.setMessage(ResourceLoaderUtil.getString(StringDecryptor.decrypt("").intern()));
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
