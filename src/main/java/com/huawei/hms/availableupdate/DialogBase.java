/*
 * Subclasses implement createDialog, which g calls when AbstractDialog.a shows the dialog; the
 * other methods forward unchanged to e, f, d and c.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The update dialog base under its readable names.
 */
public abstract class DialogBase extends AbstractDialog {
    public abstract AlertDialog createDialog();

    @Override
    public AlertDialog g() {
        return createDialog();
    }

    public Activity getActivity() {
        return e();
    }

    public int getDialogThemeId() {
        return f();
    }

    public void fireDoWork() {
        d();
    }

    public void fireCancel() {
        c();
    }
}
