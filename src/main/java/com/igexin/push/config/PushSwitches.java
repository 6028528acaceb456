package com.igexin.push.config;

/** What the server allows the app's commands to do, and the intervals they set. */
public final class PushSwitches {
    public static boolean canSendMessage = true;
    public static boolean canSendBinaryMessage = true;
    public static boolean canSetSilentTime = true;
    public static boolean canSetRetryInterval = true;
    public static boolean canSetHeartbeatInterval = true;
    public static boolean canReportMessageAction = true;
    public static boolean feedbackEnabled = true;
    public static int connectionMode = 0;
    public static long heartbeatInterval = 0L;
    public static long retryInterval = 0L;
    public static int maxRetry = 3;
    /** Whether the start times of the service are recorded for the upload. */
    public static boolean recordEnabled = true;

    private PushSwitches() {
    }
}
