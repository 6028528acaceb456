/*
 * Completes a void push task from the response error code. Code 0 completes it with a null result;
 * any other code fails it with an ApiException. An exit report is sent in either case. The version
 * and API level are fixed values handed to the base task.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

/**
 * Push profile task that completes without a result value.
 */
public class ProfileTask extends BaseVoidTask {

    public ProfileTask(String appId, String uri, String subjectId) {
        super(appId, uri, subjectId);
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public void doExecute(final PushClient client, final ResponseErrorCode errResp, final String rspData,
        final TaskCompletionSource<Void> tcs) {
        String tag = StringDecryptor._se_v1("").intern();
        // Zero is the only code treated as success; every other value, negative ones included,
        // takes the failure branch.
        if (errResp.getErrorCode() == 0) {
            HMSLog.i(tag, StringDecryptor._se_v1("").intern());
            tcs.setResult(null);
        } else {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern() + errResp.getErrorCode());
            ErrorEnum errorEnum = ErrorEnum.fromCode(errResp.getErrorCode());
            // Codes that ErrorEnum maps get its predefined exception. ERROR_UNKNOWN falls back to
            // a Status built from the raw code and reason, so the caller still sees what the
            // response carried.
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                tcs.setException(errorEnum.toApiException());
            } else {
                tcs.setException(new ApiException(new Status(errResp.getErrorCode(), errResp.getErrorReason())));
            }
        }
        // Runs after the task is resolved, on both paths, so a report is made for every response.
        PushBiUtil.reportExit(client.getContext(), getUri(), errResp);
    }
}
