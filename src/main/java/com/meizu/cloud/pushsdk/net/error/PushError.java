package com.meizu.cloud.pushsdk.net.error;

/** Why a request failed: the HTTP status (0 when no answer came), the server's body or the local error, and the cause. */
public class PushError {

    private final int errorCode;
    private final String errorMessage;
    private final String reason;

    public PushError(int errorCode, String errorMessage, String reason) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.reason = reason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReason() {
        return reason;
    }
}
