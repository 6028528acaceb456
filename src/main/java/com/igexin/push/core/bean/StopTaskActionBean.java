package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Stop-task action: the cached task to stop, and whether to cancel every notification. */
public final class StopTaskActionBean extends BaseActionBean {
    public String cacheKey;
    public boolean cancelAll;
}
