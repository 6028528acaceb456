/*
 * Holds the common result fields of a store server call and can write them out as a JSON string.
 * Subclasses override fromJson to read their own fields.
 */
package com.huawei.updatesdk.framework.support.request.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a server request: the response code (0 when it succeeded), the HTTP status, and why it failed.
 * Subclasses read their fields from the server's JSON.
 */
public class ServerResponse {
    public enum ErrorType {
        CONNECT_EXCEPTION, PARAM_ERROR, UNKNOWN_EXCEPTION, INDEX_OUT_OF_BOUNDS, INTERRUPTED, IO_EXCEPTION,
        INVALID_RESPONSE, NO_NETWORK
    }

    private int responseCode;

    private int httpStatus;

    private ErrorType errorCause;

    private String errorReason;

    /**
     * Reads nothing, so the base fields get values only through the setters.
     */
    public void fromJson(JSONObject json) throws JSONException {
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("responseCode", responseCode);
            json.put("httpStatus", httpStatus);
            // The cause is written as its enum name. A null cause or reason passed to
            // JSONObject.put removes that key, so it is left out of the output.
            json.put("errorCause", errorCause == null ? null : errorCause.name());
            json.put("errorReason", errorReason);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // occur with these fields.
            return "{}";
        }
        return json.toString();
    }

    public boolean isSuccessful() {
        // Success depends on responseCode alone; httpStatus and the error fields are not checked.
        return responseCode == 0;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setErrorCause(ErrorType errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
