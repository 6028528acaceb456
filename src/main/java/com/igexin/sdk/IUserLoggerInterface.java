package com.igexin.sdk;

/** The app's logger that SDK log lines are relayed to. */
public interface IUserLoggerInterface {
    void log(String message);
}
