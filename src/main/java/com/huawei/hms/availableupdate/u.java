package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A prompt with a message and two buttons; subclasses give the string ids, the argument fills the message.
 */
public abstract class u extends q {
    public final Object c;

    public u(Object messageArgument) {
        this.c = messageArgument;
    }

    public abstract int h();

    public abstract int i();

    public abstract int j();

    @Override
    public AlertDialog g() {
        AlertDialog.Builder builder = new AlertDialog.Builder(e(), f());
        builder.setMessage(c == null ? e().getString(h()) : e().getString(h(), c));
        builder.setPositiveButton(i(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                d();
            }
        });
        builder.setNegativeButton(j(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c();
            }
        });
        return builder.create();
    }
}
