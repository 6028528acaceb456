/*
 * Builds the JSON body for a module request and pairs it with a target URL and callback. The
 * setters put string fields into a JSONObject, and prepare serializes it into body. build prepares
 * only if that has not happened yet, so values set after an explicit prepare are not sent.
 */
package com.getui.gtc.net2;

import org.json.JSONException;
import org.json.JSONObject;

/** A module request: the module's name, client id, version and app id, posted as JSON. */
public final class ModuleRequest {
    final String url;
    final String body;
    final RequestCallback callback;

    private ModuleRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.callback = builder.callback;
    }

    public static final class Builder {
        private String url;
        private final JSONObject params = new JSONObject();
        private String body;
        private RequestCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            return put("moduleName", moduleName);
        }

        public Builder clientId(String clientId) {
            return put("cid", clientId);
        }

        public Builder version(String version) {
            return put("version", version);
        }

        public Builder appId(String appId) {
            return put("appid", appId);
        }

        /** Fixes the body from the values set so far. */
        public Builder prepare() {
            // Snapshot: the body is fixed text from here on, so call prepare again after any later
            // setter.
            this.body = params.toString();
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public ModuleRequest build() {
            if (body == null) {
                // Example: moduleName and clientId set, then build with no prepare, gives a body
                // holding both the "moduleName" and "cid" fields.
                prepare();
            }
            return new ModuleRequest(this);
        }

        private Builder put(String key, String value) {
            try {
                // A JSONException is swallowed, so a bad key is simply left out; a null value
                // leaves the key absent.
                params.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }
    }
}
