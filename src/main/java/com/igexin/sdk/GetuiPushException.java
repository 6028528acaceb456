package com.igexin.sdk;

/** Thrown by the manifest self-check at the first fault it finds. */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
