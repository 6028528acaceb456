package com.igexin.push.core.handler;

import org.json.JSONObject;

/** A handler of one server JSON command. */
public abstract class BaseAction {
    public abstract boolean handleEvent(Object packet, JSONObject jsonObject);
}
