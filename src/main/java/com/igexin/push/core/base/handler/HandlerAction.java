/*
 * Turns a type-26 JSON command into a call on one of five handlers: the packet's text is parsed,
 * the value of one JSON field is looked up in a map filled once in the constructor, and the
 * matching handler's result is returned.
 */
package com.igexin.push.core.base.handler;

import apkmanager.stringen.v1.StringDecryptor;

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

/** Type 26: a JSON command of the server, handed to the handler of its action. */
public final class HandlerAction extends BaseAction {

    private final Map<String, com.igexin.push.core.handler.BaseAction> handlers = new HashMap<>();

    /**
     * Each handler is keyed by a decrypted, interned string; in a HashMap a later put under an
     * equal key replaces the earlier handler.
     */
    public HandlerAction() {
        handlers.put(StringDecryptor._se_v1("").intern(), new ClientIdAction());
        handlers.put(StringDecryptor._se_v1("").intern(), new BindAliasAction());
        handlers.put(StringDecryptor._se_v1("").intern(), new UnbindAliasAction());
        handlers.put(StringDecryptor._se_v1("").intern(), new ConfigAction());
        handlers.put(StringDecryptor._se_v1("").intern(), new FeedbackAction());
    }

    @Override
    public boolean handleEvent(Object packet) {
        // Packets that are not JSON packets, or carry no text, count as handled and are dropped.
        if (!(packet instanceof JsonPacket) || !((JsonPacket) packet).isText()) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) ((JsonPacket) packet).content);
            // A field value with no registered handler falls through to the final return.
            com.igexin.push.core.handler.BaseAction handler = handlers.get(json.optString(StringDecryptor._se_v1("").intern()));
            if (handler != null) {
                return handler.handleEvent(packet, json);
            }
        } catch (JSONException ignored) {
        }
        // Reached on unparsable JSON or on no matching handler, and reported as handled like every
        // other dropped packet.
        return true;
    }
}
