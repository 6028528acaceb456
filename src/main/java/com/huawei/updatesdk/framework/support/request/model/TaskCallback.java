package com.huawei.updatesdk.framework.support.request.model;

/**
 * Gets the response of a server request: on the task's thread, then on the main thread.
 */
public interface TaskCallback {
    void onResult(ServerRequest request, ServerResponse response);

    void onBackgroundResult(ServerRequest request, ServerResponse response);
}
