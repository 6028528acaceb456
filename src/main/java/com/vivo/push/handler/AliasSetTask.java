/*
 * Carries the results of an alias-and-tag set to the app's callback. The constructor stores the
 * result code, lists and request id so the task can be queued. run then passes them to
 * onAliasTagsSet with the handler's context.
 */
package com.vivo.push.handler;

import java.util.List;

/** Tells the app which aliases and tags were set, with the service's result code. */
final class AliasSetTask implements Runnable {
    private final TagSyncHandler handler;
    private final int code;
    private final List<String> aliases;
    private final List<String> tags;
    private final String requestId;

    AliasSetTask(TagSyncHandler handler, int code, List<String> aliases, List<String> tags, String requestId) {
        this.handler = handler;
        this.code = code;
        this.aliases = aliases;
        this.tags = tags;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Reads the handler's callback and context only when run executes.
        handler.callback.onAliasTagsSet(handler.context, code, aliases, tags, requestId);
    }
}
