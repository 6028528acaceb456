/*
 * Applies a list message that sets or deletes aliases and tags. Each id and tag string is sorted
 * by its prefix into a set list or a delete list, with the prefix removed. Each non-empty group is
 * then recorded against the message title as the request id and handed to a background task. One
 * message can start both a set task and a delete task.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.ListMessage;

import java.util.ArrayList;
import java.util.List;

final class TagSyncHandler extends PushMessageHandler {

    TagSyncHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void onHandle(PushCommand pushCommand) {
        ListMessage listMessage = (ListMessage) pushCommand;
        List<String> ids = listMessage.getIds();
        List<String> tags = listMessage.getTags();
        List<String> alias = new ArrayList<String>();
        List<String> delAlias = new ArrayList<String>();
        List<String> setTags = new ArrayList<String>();
        List<String> delTags = new ArrayList<String>();
        int type = listMessage.getType();
        String requestId = listMessage.getTitle();
        String setPrefix = StringDecryptor.decrypt("").intern();
        String delPrefix = StringDecryptor.decrypt("").intern();
        // Each entry carries either the delete or the set prefix
        if (ids != null) {
            for (String id : ids) {
                // The delete prefix is checked first, so an entry that matches both prefixes goes
                // to deletion. Entries with neither prefix are dropped.
                if (id.startsWith(delPrefix)) {
                    delAlias.add(id.replace(delPrefix, ""));
                } else if (id.startsWith(setPrefix)) {
                    alias.add(id.replace(setPrefix, ""));
                }
            }
        }

        if (tags != null) {
            for (String tag : tags) {
                if (tag.startsWith(delPrefix)) {
                    delTags.add(tag.replace(delPrefix, ""));
                } else if (tag.startsWith(setPrefix)) {
                    setTags.add(tag.replace(setPrefix, ""));
                }
            }
        }

        // Aliases are stored locally before the task runs. The recorded request type is 10000
        // whenever any tag is being set, and the message type otherwise.
        if (alias.size() > 0 || setTags.size() > 0) {
            if (alias.size() > 0) {
                PushManager2.getInstance().storeAliases(alias);
            }
            PushManager2.getInstance().recordRequest(listMessage.getTitle(), setTags.size() > 0 ? 10000 : type);
            TaskExecutor.execute(
                    new AliasSetTask(this, type, alias, setTags, requestId));
        }

        if (delAlias.size() > 0 || delTags.size() > 0) {
            // Only the first alias to delete is removed from local storage, while the task
            // receives the whole list.
            if (delAlias.size() > 0) {
                PushManager2.getInstance().removeAlias(delAlias.get(0));
            }
            PushManager2.getInstance().recordRequest(listMessage.getTitle(), type);
            TaskExecutor.execute(
                    new AliasDelTask(this, type, delAlias, delTags, requestId));
        }
    }
}
