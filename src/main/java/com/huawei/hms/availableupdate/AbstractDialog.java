package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog of the update flow: shown over the delegate's bridge activity, it reports its buttons to the delegate.
 */
public abstract class AbstractDialog {
    public AlertDialog dialog;
    public p delegate;

    // Creates the dialog; called when it is shown.
    public abstract AlertDialog g();

    // Shows the dialog over the delegate's activity; cancelling it cancels the step.
    public void a(p delegate) {
        this.delegate = delegate;
        Activity activity = e();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = g();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                c();
            }
        });
        dialog.show();
    }

    public void b() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Cancel: the delegate goes on without this step.
    public void c() {
        if (delegate != null) {
            delegate.onCancel(this);
        }
    }

    // Do work: the delegate carries on with this step.
    public void d() {
        if (delegate != null) {
            delegate.onDoWork(this);
        }
    }

    public Activity e() {
        return delegate == null ? null : delegate.getActivity();
    }

    public int f() {
        return 0;
    }
}
