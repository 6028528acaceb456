package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog of the update flow: shown over the delegate's bridge activity, it reports its buttons to the delegate.
 */
public abstract class q {
    public AlertDialog a;
    public p b;

    // Creates the dialog; called when it is shown.
    public abstract AlertDialog g();

    // Shows the dialog over the delegate's activity; cancelling it cancels the step.
    public void a(p delegate) {
        b = delegate;
        Activity activity = e();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        a = g();
        a.setCanceledOnTouchOutside(false);
        a.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                c();
            }
        });
        a.show();
    }

    public void b() {
        if (a != null && a.isShowing()) {
            a.dismiss();
        }
    }

    // Cancel: the delegate goes on without this step.
    public void c() {
        if (b != null) {
            b.a(this);
        }
    }

    // Do work: the delegate carries on with this step.
    public void d() {
        if (b != null) {
            b.b(this);
        }
    }

    public Activity e() {
        return b == null ? null : b.b();
    }

    public int f() {
        return 0;
    }
}
