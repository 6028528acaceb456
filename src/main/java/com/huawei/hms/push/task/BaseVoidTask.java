package com.huawei.hms.push.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

/**
 * A push API call that gives no value: the push client runs it against the push service app and hands the
 * response to doExecute.
 */
public abstract class BaseVoidTask {
    private final String uri;

    public BaseVoidTask(String appId, String uri, String subjectId) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public int getMinApkVersion() {
        return 0;
    }

    public int getApiLevel() {
        return 1;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode errResp, String rspData,
        TaskCompletionSource<Void> tcs);
}
