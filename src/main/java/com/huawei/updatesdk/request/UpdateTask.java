/*
 * Runs one server request as an AsyncTask. The background thread builds an empty response bean for
 * the request's method, posts the body through HttpConnector, fills the bean from the JSON reply,
 * and repeats the attempt while the result code allows a retry. doRequest catches every Throwable
 * and turns exceptions and bad replies into a response code and ErrorType on the bean.
 * runWithRetry stores the final response in a field, and the callback receives it twice: on the
 * background thread through onBackgroundResult, then on the main thread from onPostExecute. The
 * task is added through TaskManager when it starts and removed from TaskManager's list in
 * onPostExecute.
 */
package com.huawei.updatesdk.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.support.log.ErrorLogger;
import com.huawei.updatesdk.network.HttpConnector;
import com.huawei.updatesdk.stringpool.UrlUtils;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.framework.support.request.model.ServerResponse;
import com.huawei.updatesdk.framework.support.request.model.ServerResponse.ErrorType;
import com.huawei.updatesdk.framework.support.request.model.TaskCallback;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class UpdateTask extends AsyncTask<ServerRequest, Void, ServerResponse> {
    private TaskCallback callback;
    /**
     * Set on each attempt in doRequest so cancelRequest can disconnect the connection in progress;
     * only cancelRequest clears it.
     */
    private HttpConnector httpClient = null;
    protected ServerRequest request;
    /**
     * Written by runWithRetry and read by onPostExecute through deliverStoredResult, so the
     * delivered result is the one from the last attempt.
     */
    private ServerResponse result = null;
    /**
     * Counts the retries checked by shouldRetry; nothing resets it, so one task runs its retry
     * loop only once.
     */
    private int retryCount = 0;

    public UpdateTask(ServerRequest serverRequest, TaskCallback taskCallback) {
        this.request = serverRequest;
        this.callback = taskCallback;
    }

    /**
     * Fills the given bean from the JSON text and sets code 0 only if fromJson succeeds; on a
     * parse error the exception is logged and the bean keeps whatever code it already had.
     */
    private ServerResponse parseResponse(String json, ServerResponse serverResponse) {
        try {
            serverResponse.fromJson(new JSONObject(json));
            serverResponse.setResponseCode(0);
        } catch (Exception e) {
            ErrorLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
        return serverResponse;
    }

    /**
     * A null bean, which happens when BeanFactory.create failed, is skipped, and doRequest later
     * supplies its own fallback.
     */
    private void applyError(ServerResponse serverResponse, int code, ErrorType errorType, Throwable throwable) {
        if (serverResponse != null) {
            serverResponse.setResponseCode(code);
            serverResponse.setErrorCause(errorType);
            serverResponse.setErrorReason(throwable.toString());
        }
    }

    /**
     * Maps the exception type to a response code and ErrorType. The order matters:
     * ConnectException and both timeout types are IOExceptions, and the timeouts are also
     * InterruptedIOExceptions, so they must be tested before those broader branches. Codes 1 and 2
     * make shouldRetry try again, so connection failures, timeouts, IllegalAccessException and
     * other IO errors are retried, while parameter errors (5), index errors (6) and interrupts (0)
     * are not.
     */
    private void handleException(ServerResponse serverResponse, Throwable throwable, String url) {
        int code;
        if (throwable instanceof ConnectException) {
            code = 1;
            applyError(serverResponse, code, ErrorType.CONNECT_EXCEPTION, throwable);
        } else if ((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectTimeoutException)) {
            code = 2;
            applyError(serverResponse, code, ErrorType.CONNECT_EXCEPTION, throwable);
        } else if (throwable instanceof IllegalArgumentException) {
            code = 5;
            applyError(serverResponse, code, ErrorType.PARAM_ERROR, throwable);
        } else if (throwable instanceof IllegalAccessException) {
            code = 1;
            applyError(serverResponse, code, ErrorType.UNKNOWN_EXCEPTION, throwable);
        } else if (throwable instanceof ArrayIndexOutOfBoundsException) {
            code = 6;
            applyError(serverResponse, code, ErrorType.INDEX_OUT_OF_BOUNDS, throwable);
        } else if ((throwable instanceof InterruptedException) || (throwable instanceof InterruptedIOException)) {
            // Interruption gets code 0, which shouldRetry does not accept, so the retry loop ends
            // here.
            applyError(serverResponse, 0, ErrorType.INTERRUPTED, throwable);
            Logger.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } else if (throwable instanceof IOException) {
            code = 1;
            applyError(serverResponse, code, ErrorType.IO_EXCEPTION, throwable);
        } else if (serverResponse != null) {
            serverResponse.setErrorReason(throwable.toString());
        }
        logError(url, throwable);
    }

    /**
     * Builds one message from the exception class, URL, method and retry count and sends it to
     * both loggers; url is still null when the failure came before the URL was read.
     */
    private void logError(String url, Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(throwable.getClass().getName());
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(url);
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(this.request.getMethod());
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(this.retryCount);
        String message = stringBuilder.toString();
        String tag = StringDecryptor._se_v1("").intern();
        ErrorLogger.error(tag, message, throwable);
        Logger.logError(tag, StringDecryptor._se_v1("").intern() + message);
    }

    /**
     * An empty body, or one that UrlUtils.isBracketed rejects, counts as invalid and gets code 1,
     * so it is retried instead of being parsed.
     */
    private boolean isInvalidResponse(String body) {
        return TextUtils.isEmpty(body) || !UrlUtils.isBracketed(body);
    }

    /**
     * Nothing is delivered if the task was cancelled or has no callback. A null response is
     * replaced by a new bean for the method with code 1 and UNKNOWN_EXCEPTION. If that bean cannot
     * be created, a plain ServerResponse with PARAM_ERROR and code 1 is used instead, so the
     * callback always gets a non-null object.
     */
    private void deliverResult(ServerResponse serverResponse) {
        String prefix = StringDecryptor._se_v1("").intern();
        if (!isCancelled() && this.callback != null) {
            if (serverResponse == null) {
                ErrorType errorType;
                String tag = StringDecryptor._se_v1("").intern();
                ErrorLogger.warn(tag, StringDecryptor._se_v1("").intern());
                try {
                    serverResponse = BeanFactory.create(this.request.getMethod());
                } catch (InstantiationException | IllegalAccessException e) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(prefix);
                    stringBuilder.append(this.request.getMethod());
                    ErrorLogger.error(tag, stringBuilder.toString(), e);
                }
                if (serverResponse == null) {
                    serverResponse = new ServerResponse();
                    errorType = ErrorType.PARAM_ERROR;
                } else {
                    errorType = ErrorType.UNKNOWN_EXCEPTION;
                }
                serverResponse.setErrorCause(errorType);
                serverResponse.setResponseCode(1);
            }
            this.callback.onResult(this.request, serverResponse);
        }
    }

    private void logMessage(String body) {
        Logger.logError(StringDecryptor._se_v1("").intern(), TextUtils.isEmpty(body) ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern());
    }

    // Response codes 1 and 2 are retried while fewer than three retries were made.
    private boolean shouldRetry(ServerResponse serverResponse) {
        // A cancelled task stops retrying whatever its code.
        if (isCancelled()) {
            return false;
        }
        if (serverResponse.getResponseCode() != 1 && serverResponse.getResponseCode() != 2) {
            return false;
        }
        // The count is incremented before the limit check, so the refused attempt is counted too.
        // For example, previous values 0, 1 and 2 allow retries, which gives up to four requests;
        // at 3 the count becomes 4 and the loop ends.
        int previousCount = this.retryCount++;
        String tag = StringDecryptor._se_v1("").intern();
        String codeLabel = StringDecryptor._se_v1("").intern();
        if (previousCount >= 3) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor._se_v1("").intern());
            stringBuilder.append(this.retryCount);
            stringBuilder.append(codeLabel);
            stringBuilder.append(serverResponse.getResponseCode());
            ErrorLogger.info(tag, stringBuilder.toString());
            return false;
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(StringDecryptor._se_v1("").intern());
        stringBuilder2.append(this.retryCount);
        stringBuilder2.append(codeLabel);
        stringBuilder2.append(serverResponse.getResponseCode());
        ErrorLogger.info(tag, stringBuilder2.toString());
        return true;
    }

    /**
     * Falls back to a fixed default string when ClientInfo.get returns null or empty.
     */
    private String getChannel() {
        String clientInfo = com.huawei.updatesdk.b.g.ClientInfo.get();
        return TextUtils.isEmpty(clientInfo) ? StringDecryptor._se_v1("").intern() : clientInfo;
    }

    private void deliverStoredResult() {
        deliverResult(this.result);
    }

    /**
     * Performs one attempt and always returns a bean. With no network it gives code 3 and
     * NO_NETWORK, an HTTP 5xx status gives code 1, and an invalid body gives code 1 with
     * INVALID_RESPONSE. Otherwise the body is parsed into the bean.
     */
    protected ServerResponse doRequest() {
        String bodyLabel = StringDecryptor._se_v1("").intern();
        String urlLabel = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        String url = null;
        ServerResponse serverResponse = null;
        try {
            // The bean is created first so the error paths have an object to annotate; if this
            // call throws, the catch below runs with a null bean.
            serverResponse = BeanFactory.create(this.request.getMethod());
            if (NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
                String body = this.request.getBody();
                url = this.request.getUrl();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                stringBuilder.append(this.request.getMethod());
                stringBuilder.append(urlLabel);
                stringBuilder.append(url);
                stringBuilder.append(bodyLabel);
                stringBuilder.append(body);
                ErrorLogger.info(tag, stringBuilder.toString());
                // The connector is stored before send so that cancelRequest can disconnect it
                // while the request is in progress.
                HttpConnector connector = this.httpClient = new HttpConnector();
                HttpConnector.Response2 response = connector.send(url, body, StringDecryptor._se_v1("").intern(), getChannel(), AppContextHolder.getInstance().getContext());
                String responseBody = response.getContent();
                serverResponse.setHttpStatus(response.getCode());
                Logger.logInfo(tag, StringDecryptor._se_v1("").intern() + serverResponse.getHttpStatus());
                // Integer division keeps the hundreds digit, so statuses 500 to 599 give 5; for
                // example 503 / 100 = 5 marks the attempt retryable without reading the body. No
                // other status is checked, so a 404 with a valid body is still parsed.
                if (response.getCode() / 100 == 5) {
                    serverResponse.setResponseCode(1);
                } else if (isInvalidResponse(responseBody)) {
                    serverResponse.setResponseCode(1);
                    serverResponse.setErrorCause(ErrorType.INVALID_RESPONSE);
                    logMessage(responseBody);
                } else {
                    serverResponse = parseResponse(responseBody, serverResponse);
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(StringDecryptor._se_v1("").intern());
                    stringBuilder2.append(this.request.getMethod());
                    stringBuilder2.append(urlLabel);
                    stringBuilder2.append(url);
                    stringBuilder2.append(bodyLabel);
                    stringBuilder2.append(body);
                    stringBuilder2.append(StringDecryptor._se_v1("").intern());
                    stringBuilder2.append(serverResponse.toJson());
                    ErrorLogger.info(tag, stringBuilder2.toString());
                }
            } else {
                serverResponse.setResponseCode(3);
                serverResponse.setErrorCause(ErrorType.NO_NETWORK);
            }
        } catch (Throwable throwable) {
            handleException(serverResponse, throwable, url);
        }
        // Reached only when BeanFactory.create failed, so the fallback gets code 5 and
        // PARAM_ERROR, which shouldRetry does not retry.
        if (serverResponse == null) {
            serverResponse = new ServerResponse();
            serverResponse.setResponseCode(5);
            serverResponse.setErrorCause(ErrorType.PARAM_ERROR);
        }
        return serverResponse;
    }

    @Override
    protected ServerResponse doInBackground(ServerRequest... requests) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(this.request.getMethod());
        String message = stringBuilder.toString();
        ErrorLogger.info(StringDecryptor._se_v1("").intern(), message);
        // Removed again in onPostExecute; AsyncTask does not call onPostExecute for a cancelled
        // task, so that removal does not run then.
        com.huawei.updatesdk.b.g.TaskManager.addTask(this);
        ServerResponse response = runWithRetry();
        TaskCallback taskCallback = this.callback;
        if (taskCallback != null) {
            taskCallback.onBackgroundResult(this.request, response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(ServerResponse serverResponse) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(this.request.getMethod());
        ErrorLogger.info(StringDecryptor._se_v1("").intern(), stringBuilder.toString());
        com.huawei.updatesdk.b.g.TaskManager.getTasks().remove(this);
        deliverStoredResult();
    }

    /**
     * Runs on the caller's executor instead of AsyncTask's default one.
     */
    public final void executeWith(Executor executor) {
        executeOnExecutor(executor, new ServerRequest[]{this.request});
    }

    /**
     * Disconnects the connector of the current attempt, if there is one, and clears the field. It
     * does not call cancel on the task, so the isCancelled checks in shouldRetry and deliverResult
     * are unaffected.
     */
    public void cancelRequest() {
        HttpConnector httpConnector = this.httpClient;
        if (httpConnector != null) {
            httpConnector.disconnect();
            this.httpClient = null;
        }
    }

    /**
     * Repeats attempts until shouldRetry refuses; the log line is skipped on the first pass
     * because no response exists yet. When called directly instead of through the AsyncTask, it
     * still sets the result field, but no callback is invoked.
     */
    public final ServerResponse runWithRetry() {
        ServerResponse serverResponse = null;
        do {
            if (this.retryCount > 0 && serverResponse != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                stringBuilder.append(serverResponse.getResponseCode());
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                stringBuilder.append(this.retryCount);
                ErrorLogger.info(StringDecryptor._se_v1("").intern(), stringBuilder.toString());
            }
            serverResponse = doRequest();
        } while (shouldRetry(serverResponse));
        this.result = serverResponse;
        return serverResponse;
    }
}
