package com.igexin.push.core.base.handler;

import com.igexin.push.codec.packet.JsonPacket;
import com.igexin.push.core.base.BaseAction;
import com.igexin.push.core.handler.BindAliasAction;
import com.igexin.push.core.handler.ClientIdAction;
import com.igexin.push.core.handler.ConfigAction;
import com.igexin.push.core.handler.FeedbackAction;
import com.igexin.push.core.handler.UnbindAliasAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Type 26: a JSON command of the server, handed to the handler of its "action". */
public final class HandlerAction extends BaseAction {
    static final String ACTION_KEY = "action";

    private final Map<String, com.igexin.push.core.handler.BaseAction> handlers = new HashMap<>();

    public HandlerAction() {
        handlers.put("clientid", new ClientIdAction());
        handlers.put("bindalias", new BindAliasAction());
        handlers.put("unbindalias", new UnbindAliasAction());
        handlers.put("config", new ConfigAction());
        handlers.put("feedback", new FeedbackAction());
    }

    @Override
    public boolean handleEvent(Object obj) {
        if (!(obj instanceof JsonPacket) || !((JsonPacket) obj).isText()) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) ((JsonPacket) obj).content);
            com.igexin.push.core.handler.BaseAction handler = handlers.get(json.optString(ACTION_KEY));
            if (handler != null) {
                return handler.handleEvent(obj, json);
            }
        } catch (JSONException ignored) {
        }
        return true;
    }
}
