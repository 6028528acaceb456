package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** Start-intent action: the intent URI, and the action to run when it can't be started. */
public final class IntentUriActionBean extends BaseActionBean {
    public String uri;
    public String fallbackDoActionId;
}
