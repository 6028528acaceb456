package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** An action kind of push messages: parses its JSON, checks it can run, then runs it. */
public interface PushMessageInterface {

    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject jsonAction);

    ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);

    boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);
}
