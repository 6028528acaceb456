/*
 * Maps integer result codes to named constants and turns a constant into an ApiException whose
 * Status holds its code and message. fromCode returns ERROR_UNKNOWN for any code that no constant
 * carries.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Result codes of the push service app that the SDK knows by name.
 */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1, "unknown error");

    private final int code;
    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, message));
    }
}
