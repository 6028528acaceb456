/*
 * Builds its AlertDialog from the string ids that subclasses return. A null argument uses the
 * message string as it is; otherwise the argument fills the string's format. The positive button
 * calls d, so the delegate carries on with the work, and the negative button calls c, which
 * cancels.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A prompt with a message and two buttons; subclasses give the string ids, the argument fills the message.
 */
public abstract class PromptDialog extends AbstractDialog {
    public final Object messageArgument;

    public PromptDialog(Object messageArgument) {
        this.messageArgument = messageArgument;
    }

    public abstract int getMessageId();

    public abstract int getPositiveButtonId();

    public abstract int getNegativeButtonId();

    @Override
    public AlertDialog g() {
        AlertDialog.Builder builder = new AlertDialog.Builder(e(), f());
        // e() is used here without a null check, so g must run only while the delegate has an
        // activity; AbstractDialog.a checks this before calling g.
        builder.setMessage(messageArgument == null ? e().getString(getMessageId()) : e().getString(getMessageId(), messageArgument));
        builder.setPositiveButton(getPositiveButtonId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                d();
            }
        });
        builder.setNegativeButton(getNegativeButtonId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c();
            }
        });
        return builder.create();
    }
}
