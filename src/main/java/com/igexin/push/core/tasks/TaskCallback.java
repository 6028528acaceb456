package com.igexin.push.core.tasks;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when a download for an action has ended. */
public interface TaskCallback {
    void onSuccess(BaseActionBean action);

    void onFailure();
}
