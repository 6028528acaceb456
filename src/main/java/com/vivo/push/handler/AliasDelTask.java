/*
 * Carries the results of an alias-and-tag delete to the app's callback. The constructor stores the
 * result code, lists and request id so the task can be queued. run then calls onAliasTagsDeleted
 * with the handler's callback and context.
 */
package com.vivo.push.handler;

import java.util.List;

/** Tells the app which aliases and tags were deleted, with the service's result code. */
final class AliasDelTask implements Runnable {
    private final TagSyncHandler handler;
    private final int code;
    private final List<String> aliases;
    private final List<String> tags;
    private final String requestId;

    AliasDelTask(TagSyncHandler handler, int code, List<String> aliases, List<String> tags, String requestId) {
        this.handler = handler;
        this.code = code;
        this.aliases = aliases;
        this.tags = tags;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The handler's callback and context are read when run executes, not when the task is
        // built.
        handler.callback.onAliasTagsDeleted(handler.context, code, aliases, tags, requestId);
    }
}
