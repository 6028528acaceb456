/*
 * Builds the update confirmation dialog. Its message is a string resource formatted with content,
 * and its positive and negative buttons report back through fireDoWork and fireCancel. content
 * starts as a resource string loaded in the constructor. setContent replaces it and affects only
 * dialogs created after the call.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateConfirmDialog extends DialogBase {
    public String content;

    public UpdateConfirmDialog() {
        content = ResourceLoaderUtil.getString(StringDecryptor._se_v1("").intern());
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public AlertDialog createDialog() {
        int idResMessage = ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
        int idResPos = ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // getString(id, content) fills content into the placeholder of the message resource.
        // getActivity must be non-null here, because it also feeds the builder.
        builder.setMessage(getActivity().getString(idResMessage, content));
        builder.setPositiveButton(
            idResPos,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateConfirmDialog.this.fireDoWork();
                }
            });
        builder.setNegativeButton(
            ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern()),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateConfirmDialog.this.fireCancel();
                }
            });

        return builder.create();
    }
}
