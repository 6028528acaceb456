package com.getui.gtc.net2;

import java.util.Map;

/** Told how a ModuleRequest ended: an answer, a failure status, or an exception (IOException: try another server). */
public interface RequestCallback {
    void onResponse(Map<String, String> headers, Map<String, String> params);

    void onFailure(String msg);

    void onException(Exception ex);
}
